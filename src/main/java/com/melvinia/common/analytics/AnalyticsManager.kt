/*
 * Sends identify and track calls to each registered tracker whose own config has the user opted
 * in, and skips the rest. A Builder collects tracker and config pairs plus a logging flag, and
 * build() or the companion helper turns them into the manager. Each tracker can carry its own
 * config or fall back to the builder's shared one.
 */
package com.melvinia.common.analytics

import com.melvinia.common.utils.HsLog

class AnalyticsManager private constructor(
    val trackers: Map<AnalyticsTracker, AnalyticsConfig>,
    private val logsEnabled: Boolean
) : AnalyticsTracker {

    override fun identify(userInfo: AnalyticsUserInfo) {
        // Trackers are called in map iteration order; mutableMapOf keeps insertion order, so the
        // order of addTracker and enableLogs calls sets it.
        trackers.forEach { (tracker, config) ->
            if (canTrack(tracker, config)) {
                tracker.identify(userInfo)
            }
        }
    }

    override fun track(eventName: String, payload: Map<String, Any>) {
        trackers.forEach { (tracker, config) ->
            if (canTrack(tracker, config)) {
                tracker.track(eventName, payload)
            }
        }
    }

    override fun clear() {
        // Opt-in is not checked here, so every tracker clears its state, even for a user who opted
        // out.
        trackers.forEach {
            it.key.clear()
        }
    }

    /**
     * The return inside also leaves canTrack itself because also is inline, so the result is just
     * userOptedIn and the log line is only a side effect.
     */
    private fun canTrack(tracker: AnalyticsTracker, config: AnalyticsConfig): Boolean {
        config.userOptedIn
            .also { userOptedIn ->
                if (!userOptedIn && logsEnabled) {
                    HsLog.d("Tracker \"${tracker.javaClass.simpleName}\": User opted out!")
                }
                return userOptedIn
            }
    }

    companion object {
        fun build(config: AnalyticsConfig, options: Builder.() -> Unit): AnalyticsManager {
            return Builder(config)
                .apply(options)
                .build()
        }
    }

    class Builder(private val config: AnalyticsConfig) {

        private val trackers = mutableMapOf<AnalyticsTracker, AnalyticsConfig>()
        private var logsEnabled = false

        fun addTracker(
            tracker: AnalyticsTracker,
            configOverride: AnalyticsConfig? = null
        ): Builder {
            // Trackers are keyed by instance, so adding the same tracker again replaces its config
            // instead of adding a second entry.
            val config = configOverride ?: config
            trackers[tracker] = config

            return this
        }

        fun enableLogs(enable: Boolean): Builder {
            logsEnabled = enable

            if (enable) {
                // The debug tracker gets the builder's shared config, so it is silenced too when
                // that config has the user opted out.
                trackers[DebugAnalyticsTracker()] = config
            }

            return this
        }

        fun build(): AnalyticsManager {
            return AnalyticsManager(trackers, logsEnabled)
        }
    }
}
