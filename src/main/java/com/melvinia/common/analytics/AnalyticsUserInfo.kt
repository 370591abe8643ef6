package com.melvinia.common.analytics

/**
 * The user that [AnalyticsTracker.identify] is about.
 */
data class AnalyticsUserInfo(val userId: String)
