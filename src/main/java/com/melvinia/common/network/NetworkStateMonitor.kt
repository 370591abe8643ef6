/*
 * Tracks whether the app may treat the device as online by combining Android network callbacks
 * with the ACCESS_NETWORK_STATE permission. It publishes the result both as a StateFlow and as a
 * plain getter. Construction registers the monitor as a lifecycle observer and takes an initial
 * snapshot. onStart takes a fresh snapshot and registers the network callback, onStop unregisters
 * it, and onDestroy detaches from the lifecycle. Every status change passes through setIsOnline,
 * which emits and logs only on transitions.
 */
package com.melvinia.common.network

import android.Manifest
import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.melvinia.common.permissions.PermissionsManager
import com.melvinia.common.utils.AndroidVersion
import com.melvinia.common.utils.HsLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Access to monitoring the devices network connectivity status and listening for changes
 */
@SuppressLint("MissingPermission")
class NetworkStateMonitor(
    private val lifecycleOwner: LifecycleOwner,
    private val connectivityManager: ConnectivityManager,
    private val permissionsManager: PermissionsManager,
    private val networkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build()
) : ConnectivityManager.NetworkCallback(), DefaultLifecycleObserver {

    /**
     * Backing flow for networkState, written only in setIsOnline, so collectors see a new value
     * only when online flips.
     */
    private val internalNetworkState = MutableStateFlow(NetworkState())
    /**
     * Current state of the network connectivity.
     */
    val networkState = internalNetworkState.asStateFlow()

    /**
     * Last value passed to setIsOnline, compared there to detect transitions and exposed through
     * isConnected.
     */
    private var _isOnline: Boolean = false

    /**
     * Networks delivered by onAvailable and not yet lost; the device counts as online while any
     * remain.
     */
    private val availableNetworks = mutableSetOf<Network>()

    /**
     * Check if the device has an active connection to the internet
     */
    val isConnected: Boolean
        get() = _isOnline

    private fun setIsOnline(online: Boolean) {
        if (_isOnline != online) {
            // Update our observable state
            internalNetworkState.value = NetworkState(online)
            logStatus(online)
        }
        _isOnline = online
    }

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        setIsOnline(isNetworkAvailable())

        // Logs the offline start explicitly, because setIsOnline(false) against the initial false
        // value neither emits nor logs.
        if (!_isOnline) {
            logStatus(false)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Restore currently known online status
        setIsOnline(isNetworkAvailable())
        // Cleared before registering so networks remembered from before onStop cannot keep the
        // device online after a restart.
        availableNetworks.clear()
        // Register the NetworkStateMonitor as the network callback
        connectivityManager.registerNetworkCallback(networkRequest, this)
    }

    override fun onStop(owner: LifecycleOwner) {
        try {
            connectivityManager.unregisterNetworkCallback(this)
        } catch (ignored: Exception) {
            // NetworkStateMonitor was not registered with the ConnectivityManager
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Stops further lifecycle events from reaching this monitor.
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun onAvailable(network: Network) {
        availableNetworks.add(network)
        updateConnectivityStatus(true)
    }

    override fun onLost(network: Network) {
        // Another matching network, e.g. cellular when Wi-Fi is lost, keeps the device online.
        availableNetworks.remove(network)
        updateConnectivityStatus(availableNetworks.isNotEmpty())
    }

    override fun onUnavailable() {
        // Reports offline without touching availableNetworks.
        updateConnectivityStatus(false)
    }

    private fun updateConnectivityStatus(isOnline: Boolean) {
        // Combine network status with permission status
        val appOnline = hasRequiredPermissions() && isOnline
        setIsOnline(appOnline)
    }

    private fun logStatus(isOnline: Boolean) {
        val message = if (isOnline) {
            "User has internet connection"
        } else {
            "User is not connected to the internet!"
        }
        HsLog.i(message)
    }

    @SuppressLint("ObsoleteSdkInt, NewApi")
    @Suppress("DEPRECATION")
    private fun isNetworkAvailable(): Boolean {
        // Snapshot taken at construction and on each onStart. On Q and later only the active
        // network's internet capability counts, and missing capabilities give false.
        return if (!hasRequiredPermissions()) {
            false
        } else if (AndroidVersion.Q.orGreater()) {
            val activeNetwork = connectivityManager.activeNetwork
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        } else {
            // Before Q, any network whose NetworkInfo reports connected counts, not only the
            // active one.
            connectivityManager.allNetworks
                .map { connectivityManager.getNetworkInfo(it) }
                .any { it != null && it.isConnected }
        }
    }

    private fun hasRequiredPermissions(): Boolean {
        val hasPermission = permissionsManager.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)

        // Callbacks reach this on every event, so the warning repeats for as long as the
        // permission is missing.
        if (!hasPermission) {
            HsLog.w("Request permission \"ACCESS_NETWORK_STATE\" to access connectivity status!")
        }

        return hasPermission
    }
}
