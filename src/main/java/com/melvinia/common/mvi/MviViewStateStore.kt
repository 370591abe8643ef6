package com.melvinia.common.mvi

import android.os.Bundle
import android.os.Parcelable

/**
 * @suppress Used internally by MviReducer to persist view state to a [Bundle].
 */
interface MviViewStateStore<ViewState : Parcelable> {

    /**
     * Stores a view state and allows to use it later to restore the state of the view,
     * for example on configuration changes.
     *
     * @param bundle Bundle that will be later used to reconstruct the ViewState
     * @param viewState current view state to save.
     */
    fun save(bundle: Bundle, viewState: ViewState)

    /**
     * Restores a [ViewState] given a [Bundle].
     */
    fun restore(bundle: Bundle): ViewState?
}
