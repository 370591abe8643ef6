/*
 * A fun interface, so a lambda can serve as the observer of a reducer's states.
 */
package com.melvinia.common.mvi

/**
 * Receives every state a [MviReducer] pushes.
 */
fun interface ViewStateObserver<S> {
    fun onViewStateChanged(viewState: S)
}
