/*
 * Publishes values as one-off events: each value is wrapped in an Event and emitted into a shared
 * flow that replays the latest, so late collectors and the value getter still see it.
 */
package com.melvinia.common.coroutines

import com.melvinia.common.lifecycle.Event
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull

public class EventFlow<T>() {
    public constructor(value: T) : this() {
        internalEvent.tryEmit(Event(value))
    }

    /**
     * The unlimited extra buffer lets tryEmit succeed without suspending, even from the
     * constructor.
     */
    private val internalEvent = MutableSharedFlow<Event<T>>(
        replay = 1,
        extraBufferCapacity = Channel.UNLIMITED,
        BufferOverflow.SUSPEND
    )

    public val event: Flow<Event<T>> get() = internalEvent.filterNotNull()

    public fun setValue(value: T) {
        internalEvent.tryEmit(Event(value))
    }

    /**
     * Null until a value has been set.
     */
    public val value: T? get() = internalEvent.replayCache.lastOrNull()?.peekContent()
}
