/*
 * Holds one connectivity flag, which defaults to offline.
 */
package com.melvinia.common.network

data class NetworkState(
    val isConnected: Boolean = false
)
