/*
 * Receives a coroutine exception with the reducer string and its context.
 */
package com.melvinia.common.mvi

import kotlin.coroutines.CoroutineContext

interface MviCoroutineExceptionHandler {
    fun handleException(
        reducer: String,
        coroutineContext: CoroutineContext,
        exception: Throwable
    )
}
