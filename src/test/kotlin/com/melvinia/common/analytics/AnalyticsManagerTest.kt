/*
 * Checks how AnalyticsManager fans calls out. The debug tracker turned on by enableLogs writes one
 * line per call to the installed HsLogger. Per-tracker opt-in decides which trackers get identify
 * and track, while clear reaches them all. Recorder stands in for a tracker by keeping each call
 * as text.
 */
package com.melvinia.common.analytics

import com.melvinia.common.RecordingLogger
import com.melvinia.common.utils.HsLog
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsManagerTest {
    class Recorder : AnalyticsTracker {
        val calls = mutableListOf<String>()
        override fun identify(userInfo: AnalyticsUserInfo) { calls += "identify ${userInfo.userId}" }
        override fun track(eventName: String, payload: Map<String, Any>) { calls += "track $eventName $payload" }
        override fun clear() { calls += "clear" }
    }

    /**
     * JUnit builds a fresh test instance per test, so each test installs and reads its own logger.
     */
    private val logger = RecordingLogger().also { HsLog.init(it) }

    @Test
    fun debugTrackerLinesReachTheAppsLogger() {
        val manager = AnalyticsManager.build(AnalyticsConfig(userOptedIn = true)) { enableLogs(true) }
        manager.identify(AnalyticsUserInfo("u1"))
        manager.track("open", mapOf("screen" to "home"))
        manager.track("close", emptyMap())
        manager.clear()
        // An empty payload is logged as "No payload" rather than as an empty map.
        assertEquals(
            listOf(
                "D Identify –> userInfo: AnalyticsUserInfo(userId=u1)",
                "D Track    –> eventName: open | payload: {screen=home}",
                "D Track    –> eventName: close | No payload",
                "D Clear analytics trackers"
            ),
            logger.lines
        )
    }

    @Test
    fun optedOutTrackersAreSkippedButStillCleared() {
        val optedIn = Recorder()
        val optedOut = Recorder()
        val overridden = Recorder()
        val manager = AnalyticsManager.build(AnalyticsConfig(userOptedIn = true)) {
            addTracker(optedIn)
            // The per-tracker config opts this one out although the manager's config opts in.
            addTracker(optedOut, AnalyticsConfig(userOptedIn = false))
            enableLogs(true)
        }
        // Built the other way round: the manager is opted out but this tracker's own config opts
        // in, and the tracker's config wins.
        val overrideWins = AnalyticsManager.Builder(AnalyticsConfig(userOptedIn = false))
            .addTracker(overridden, AnalyticsConfig(userOptedIn = true))
            .build()
        manager.identify(AnalyticsUserInfo("u2"))
        manager.track("buy", mapOf("sku" to 7))
        overrideWins.track("buy", emptyMap())
        manager.clear()
        assertEquals(listOf("identify u2", "track buy {sku=7}", "clear"), optedIn.calls)
        assertEquals(listOf("clear"), optedOut.calls)
        assertEquals(listOf("track buy {}"), overridden.calls)
        // The skip notice names the tracker's class. It must come before any debug line, which
        // holds when trackers run in the order they were added.
        assertEquals("D Tracker \"Recorder\": User opted out!", logger.lines.first())
    }
}
