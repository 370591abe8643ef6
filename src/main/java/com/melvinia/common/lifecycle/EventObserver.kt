/*
 * Observes LiveData of Event wrappers and passes each event's content to the callback only on
 * first delivery.
 */
package com.melvinia.common.lifecycle

import androidx.lifecycle.Observer

open class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) :
    Observer<Event<out T>> {
    override fun onChanged(value: Event<out T>) {
        value.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
