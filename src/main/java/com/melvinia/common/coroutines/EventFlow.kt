package com.melvinia.common.coroutines

import com.melvinia.common.lifecycle.Event
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * A [MutableSharedFlow] provider that allows a single
 * value to be emitted to multiple consumers as [Event]
 * instances.
 */
public class EventFlow<T> {
    private val internalEvent = MutableSharedFlow<Event<T>>(
        replay = REPLAY_CACHE_SIZE,
        extraBufferCapacity = Channel.UNLIMITED,
        onBufferOverflow = BufferOverflow.SUSPEND,
    )

    /**
     * [Flow] of [Event] instances wrapping internal value
     * instances of [T].
     */
    public val event: Flow<Event<T>>
        get() = internalEvent.filterNotNull()

    public constructor() {
        // No-op
    }

    public constructor(value: T) {
        // With no collectors yet, tryEmit still succeeds and stores the value in the replay cache,
        // so the first collector receives it.
        internalEvent.tryEmit(Event(value))
    }

    public fun setValue(value: T) {
        internalEvent.tryEmit(Event(value))
    }

    /**
     * Reads the replay cache, so this is null until a value has been emitted.
     */
    public fun getValue(): T? = internalEvent.replayCache.lastOrNull()?.peekContent()

    public companion object {
        /**
         * Only the latest emitted [Event] instance is retained.
         */
        public const val REPLAY_CACHE_SIZE: Int = 1
    }
}
