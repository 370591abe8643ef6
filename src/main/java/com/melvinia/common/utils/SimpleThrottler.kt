/*
 * Runs a block only when more than minIntervalInMillis has passed since the last run, and drops it
 * otherwise; the first call always runs.
 */
package com.melvinia.common.utils

class SimpleThrottler(private val minIntervalInMillis: Long = 1000) {

    private var lastEventTime: Long = 0

    fun throttle(code: () -> Unit) {
        val actualTime = System.currentTimeMillis()
        if (lastEventTime == 0L || actualTime - lastEventTime > minIntervalInMillis) {
            lastEventTime = actualTime
            code()
        }
    }
}
