/*
 * Writes each analytics call to HsLog instead of sending it anywhere. AnalyticsManager's builder
 * adds it when logs are enabled.
 */
package com.melvinia.common.analytics

import com.melvinia.common.utils.HsLog

class DebugAnalyticsTracker : AnalyticsTracker {

    override fun identify(userInfo: AnalyticsUserInfo) {
        HsLog.d("Identify –> userInfo: $userInfo")
    }

    override fun track(eventName: String, payload: Map<String, Any>) {
        HsLog.d("Track    –> eventName: $eventName | ${payload.asString()}")
    }

    override fun clear() {
        HsLog.d("Clear analytics trackers")
    }

    /**
     * An empty map logs "No payload"; otherwise the map's own text follows, as in "payload:
     * {screen=home}".
     */
    private fun Map<String, Any>.asString(): String {
        return when {
            isEmpty() -> "No payload"
            else -> "payload: $this"
        }
    }
}
