/*
 * Bundles dispatchers, an app-wide scope and an optional exception handler, absent by default, for
 * MVI coroutine setup.
 */
package com.melvinia.common.mvi

import com.melvinia.common.coroutines.AppCoroutineScope
import com.melvinia.common.coroutines.DispatcherProvider

data class MviCoroutineConfig(
    val dispatcherProvider: DispatcherProvider,
    val appCoroutineScope: AppCoroutineScope,
    val coroutineExceptionHandler: MviCoroutineExceptionHandler? = null
)
