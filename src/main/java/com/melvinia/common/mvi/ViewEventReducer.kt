package com.melvinia.common.mvi

import androidx.lifecycle.LiveData
import com.melvinia.common.lifecycle.Event
import kotlinx.coroutines.CoroutineScope

/**
 * Subscriber for View events wrapped in [Event]s.
 */
interface ViewEventReducer<out ViewEvent : Any> {

    /**
     * This methods subscribes to the [ViewEvent]s that this
     * reducer will be able to push to the Reducers' Observers.
     *
     * @return This subscriber's [ViewEvent]s encapsulated in [Event]s.
     */
    fun subscribeToEvents(): LiveData<Event<@UnsafeVariance ViewEvent>>

    /**
     * Posts this [ViewEvent].
     */
    fun (@UnsafeVariance ViewEvent).postEvent() {
        // Always uses the default null scope. To push onto a specific CoroutineScope, call
        // pushEvent directly instead of this extension.
        pushEvent(this)
    }

    /**
     * Force push a [ViewEvent], optionally onto a [CoroutineScope].
     *
     * @param viewEvent event that indicates a change in the view state
     * @param coroutineScope optional scope for the push
     */
    fun pushEvent(viewEvent: @UnsafeVariance ViewEvent, coroutineScope: CoroutineScope? = null)

}
