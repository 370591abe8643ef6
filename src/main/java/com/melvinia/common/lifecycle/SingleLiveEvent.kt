/*
 * Wraps each set or posted value in a new Event inside LiveData, so observers consume it once
 * while value peeks the latest.
 */
package com.melvinia.common.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

@Deprecated(
    "Use EventFlow instead and `EventFlow.event.asLiveData() to replicate same behaviour",
    ReplaceWith("EventFlow", "com.melvinia.common.coroutines.EventFlow")
)
class SingleLiveEvent<T>() {

    private val internalEvent = MutableLiveData<Event<T>>()

    constructor(value: T) : this() {
        internalEvent.value = Event(value)
    }

    val event: LiveData<Event<T>> get() = internalEvent

    fun postValue(value: T) {
        internalEvent.postValue(Event(value))
    }

    /**
     * Unlike postValue, this must run on the main thread, as LiveData.setValue requires.
     */
    fun setValue(value: T) {
        internalEvent.value = Event(value)
    }

    val value: T?
        get() = internalEvent.value?.peekContent()
}
