/*
 * Extends the lifecycle-aware view model contract with a flow of one-off events and a current
 * screen state.
 */
package com.melvinia.common.mvi

import android.os.Parcelable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface ComposableViewModelContract<A : Any, S : Parcelable, E : Any> :
    LifecycleAwareViewModelContract<A, S, E> {

    val screenEventFlow: Flow<E>

    val screenStateFlow: StateFlow<S>
}
