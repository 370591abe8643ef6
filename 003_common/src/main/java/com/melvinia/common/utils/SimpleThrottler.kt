/*
 * Drops calls that arrive within minIntervalInMillis of the last executed call. Dropped calls
 * never move the window.
 */
package com.melvinia.common.utils

internal class SimpleThrottler(
    private val minIntervalInMillis: Long = 1000L
) {

    private var lastEventTime: Long = 0L

    fun throttle(code: () -> Unit) {
        val eventTime = System.currentTimeMillis()
        // Zero means nothing has run yet. With 1000 ms and a run at 5000, a call at 6000 is
        // dropped and one at 6001 runs.
        val shouldExecute = lastEventTime == 0L || (eventTime - lastEventTime) > minIntervalInMillis
        if (shouldExecute) {
            lastEventTime = eventTime
            code()
        }
    }
}
