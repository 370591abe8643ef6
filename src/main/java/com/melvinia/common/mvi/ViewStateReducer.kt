package com.melvinia.common.mvi

import android.os.Parcelable
import androidx.lifecycle.LiveData

/**
 * Subscriber for View Model view states.
 */
interface ViewStateReducer<in Action : Any, ViewState : Parcelable, out ViewEvent : Any> : ViewEventReducer<ViewEvent> {

    /**
     * This methods subscribes to the [ViewState]s that this reducer will be able to push to the Reducers' Observers.
     *
     * @return This subscriber's MviViewState.
     */
    fun subscribeToViewStates(): LiveData<MviViewState<ViewState>>

    /**
     * The initial [ViewState] for this reducer.
     *
     * @return This subscriber's initial View State.
     */
    val initialState: ViewState

    /**
     * Fetches the last View State processed by this reducer.
     *
     * @return This subscriber's last View State.
     */
    val lastViewState: ViewState

    /**
     * Translate the current state of the view is represented by the view state
     * and a new incoming action into a new state to be rendered.
     *
     * This function is where the state flow through the state matrix happens.
     *
     * The concrete implementation should:
     *
     * 1. Receive an [Action] object.
     * 2. Receive the latest [ViewState] object. [previousState].
     * 3. Interpret the action and the previous view state by the Reducer.
     * 4. Generate a new [ViewState] object with updated values.
     * 5. Use [postState] or [postEvent] to inform observers.
     *    We can reduce the state and emit view events if there are any events that we can only handle once.
     *
     * @param action Object that represents the operations that I'm looking to run to interpret new [ViewState]s from the previous ones.
     * @param previousState The last view state (or an initial state if this is the first action).
     */
    fun reduce(action: @UnsafeVariance Action, previousState: ViewState)

    /**
     * Pushes this state forward.
     *
     * @param updateUi boolean that indicates if the state should render on the UI
     */
    fun ViewState.postState(updateUi: Boolean = true) {
        // updateUi false publishes the state without MviView rendering it. Later actions still
        // receive it as their previous state through the ViewModel.
        pushState(this, updateUi)
    }

    /**
     * Force push a [ViewState] object.
     *
     * @param viewState State to be published
     * @param updateUi boolean that indicates if the state should render on the UI
     */
    fun pushState(viewState: @UnsafeVariance ViewState, updateUi: Boolean = true)

    /**
     * Function that allows Reducers access the view state that they are about to destroy to be saved to a Bundle.
     * When overriding this function, ensure that you do NOT call super
     *
     * @return current view state that has to be saved
     */
    fun onSaveViewState(): ViewState {
        // Saves whatever was last processed. If that state was posted with updateUi false, it may
        // differ from what is currently rendered.
        return lastViewState
    }

    /**
     * Function that allows Reducers access the view state that has just been recreated.
     * When overriding this function, ensure that you do NOT call super.
     *
     * @param viewState recently recovered view state
     */
    fun onRestoreViewState(viewState: ViewState) {
        // Reposts with updateUi true, so the restored state is rendered. An override that called
        // super and then posted its own state would publish twice.
        viewState.postState()
    }
}
