/*
 * Wraps a Flow so an upstream failure goes to HsLog.e before the caller's handler runs.
 */
package com.melvinia.common.extensions

import com.melvinia.common.utils.HsLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

fun <T> Flow<T>.logAndCatch(action: suspend FlowCollector<T>.(cause: Throwable) -> Unit) =
    this.catch { cause ->
        HsLog.e(cause)
        // Runs after logging, so the failure is recorded even if the action rethrows.
        action(cause)
    }
