package com.melvinia.common.mvi

import android.os.Parcelable
import androidx.lifecycle.MediatorLiveData
import com.melvinia.common.lifecycle.Event

/**
 * An MVI ViewModel contract that describes the following:
 *
 * - Exposes [MviViewState] and [Event] as live data objects.
 * - Allows clients to send [Action]s to be interpreted and to generate new [MviViewState]s.
 * - Is aware of its own lifecycle.
 *
 * @param <Action> Represents all the operations that can result in an [MviViewState].
 * @param <ViewState> Represents the UI Model.
 * @param <ViewEvent> Represents the one-off [Event].
 */
interface ViewModelContract<in Action : Any, ViewState : Parcelable, out ViewEvent : Any> :
    LifecycleAwareViewModelContract<Action, ViewState, ViewEvent> {

    /**
     * Subscribe to [MviViewState] updates as a [MediatorLiveData] object.
     *
     * @return MediatorLiveData<State> View [MviViewState]
     */
    val viewStates: MediatorLiveData<MviViewState<ViewState>>

    /**
     * Subscribe to [Event] as a [MediatorLiveData] object.
     *
     * @return MediatorLiveData<[Event]<[ViewEvent]>> View Event emitted by the ViewModel
     */
    val viewEvents: MediatorLiveData<Event<@UnsafeVariance ViewEvent>>
}
