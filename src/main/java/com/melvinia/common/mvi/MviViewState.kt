package com.melvinia.common.mvi

import android.os.Parcelable

/**
 * Wrapper used by every [MviViewModel] that handles a [ViewState].
 *
 * [updateUi] is used internally to inform if the MviView should render the view state or not.
 *
 * @param viewState State of the view represented by this view model.
 * @param updateUi Only update UI if we actually want it to
 */
data class MviViewState<out ViewState : Parcelable> internal constructor(
    val viewState: ViewState,
    val updateUi: Boolean = true
)
