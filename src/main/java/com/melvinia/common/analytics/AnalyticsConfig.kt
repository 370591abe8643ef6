/*
 * Holds the user's analytics opt-in, and a tracker whose config is opted out receives only clear
 * calls.
 */
package com.melvinia.common.analytics

data class AnalyticsConfig(val userOptedIn: Boolean)
