/*
 * Receives the identify, track and clear calls that an analytics manager forwards to each
 * registered tracker.
 */
package com.melvinia.common.analytics

interface AnalyticsTracker {
    fun identify(userInfo: AnalyticsUserInfo)

    fun track(eventName: String, payload: Map<String, Any>)

    fun clear()
}
