/*
 * Tracks whether the device has a Wi-Fi or cellular network while a lifecycle owner is active, and
 * publishes the combined result as a StateFlow. On construction the monitor reads both transports
 * once and registers itself as a lifecycle observer. Each resume emits the cached state and
 * registers one callback per transport, and pause, stop and destroy unregister them. Every
 * callback updates its transport's flag, gated on the ACCESS_NETWORK_STATE permission, then emits
 * the OR of both flags.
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
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jetbrains.annotations.TestOnly

@SuppressLint("MissingPermission")
internal class NetworkStateMonitor(
    private val lifecycleOwner: LifecycleOwner,
    private val connectivityManager: ConnectivityManager,
    private val permissionsManager: PermissionsManager,
    private val wifiNetworkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .build(),
    private val cellularNetworkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()
) : DefaultLifecycleObserver {

    /**
     * Holds NetworkState's default value until the first emit from onResume or a callback.
     */
    private val internalNetworkState = MutableStateFlow(NetworkState())

    val networkState: StateFlow<NetworkState> = internalNetworkState.asStateFlow()

    /**
     * Queried only once, at construction; after that, only the network callbacks or
     * testNetworkChange change these flags.
     */
    private var isWifiConnected: Boolean = isNetworkAvailable(NetworkCapabilities.TRANSPORT_WIFI)
    private var isCellularConnected: Boolean = isNetworkAvailable(NetworkCapabilities.TRANSPORT_CELLULAR)

    /**
     * These callback instances are reused across every resume and pause, so the same objects are
     * registered and unregistered each time.
     */
    private val wifiNetworkCallback = HsNetworkCallback { setWifiConnected(it) }
    private val cellularNetworkCallback = HsNetworkCallback { setCellularConnected(it) }

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Reads the cached flags and does not query the connectivity manager.
     */
    fun isConnected(): Boolean = isAnyNetworkAvailable()

    private fun setWifiConnected(value: Boolean) {
        // A reported connection counts only if the permission is held, so onAvailable without the
        // permission leaves the flag false.
        isWifiConnected = value && hasRequiredPermissions()
        HsLog.i("Wifi connected: $isWifiConnected")
        // Passes the new Wi-Fi value and takes the stored cellular flag by default, so losing
        // Wi-Fi while cellular is true still emits true.
        emitNetworkState(isAnyNetworkAvailable(isWifiConnected))
        logStatus(isWifiConnected)
    }

    private fun setCellularConnected(value: Boolean) {
        isCellularConnected = value && hasRequiredPermissions()
        HsLog.i("Cellular connected: $isCellularConnected")
        emitNetworkState(isAnyNetworkAvailable(cellular = isCellularConnected))
        logStatus(isCellularConnected)
    }

    @SuppressLint("NewApi")
    override fun onResume(owner: LifecycleOwner) {
        // Inside with, this is the cached combined Boolean, emitted before the callbacks are
        // registered.
        with(isConnected()) {
            emitNetworkState(this)

            // Only a disconnected state is logged here; a connected state is logged when a
            // callback reports it.
            if (!this) {
                logStatus(this)
            }
        }

        // Registers the same callback objects each time, which is why they must be unregistered
        // before the next resume.
        connectivityManager.registerNetworkCallback(wifiNetworkRequest, wifiNetworkCallback)
        connectivityManager.registerNetworkCallback(cellularNetworkRequest, cellularNetworkCallback)
    }

    override fun onPause(owner: LifecycleOwner) {
        unregisterNetworkCallback()
    }

    override fun onStop(owner: LifecycleOwner) {
        unregisterNetworkCallback()
    }

    /**
     * Removes the observer so the lifecycle stops calling back into this monitor after destroy.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        unregisterNetworkCallback()
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    /**
     * Pause is followed by stop, so this runs again on callbacks that are no longer registered;
     * the exception the platform throws for that case is swallowed below.
     */
    private fun unregisterNetworkCallback() {
        try {
            connectivityManager.unregisterNetworkCallback(wifiNetworkCallback)
            connectivityManager.unregisterNetworkCallback(cellularNetworkCallback)
        } catch (ignored: Exception) {
            // Failures while unregistering are ignored
        }
    }

    /**
     * The defaults read the stored flags, so a caller can override just the transport it has
     * updated.
     */
    private fun isAnyNetworkAvailable(
        wifi: Boolean = isWifiConnected,
        cellular: Boolean = isCellularConnected
    ): Boolean = wifi || cellular

    private fun emitNetworkState(state: Boolean) {
        internalNetworkState.value = NetworkState(state)
    }

    @SuppressLint("ObsoleteSdkInt", "NewApi")
    private fun isNetworkAvailable(transport: Int): Boolean {
        val isNetworkAvailable = when {
            !hasRequiredPermissions() -> {
                false
            }
            // From Q onward, only the active network is checked, and it must have both the
            // requested transport and the INTERNET capability.
            AndroidVersion.Q.orGreater() -> {
                connectivityManager.activeNetwork
                    ?.let { connectivityManager.getNetworkCapabilities(it) }
                    ?.let {
                        it.hasTransport(transport) &&
                            it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    } ?: false
            }
            else -> {
                // Before Q, every network is scanned through legacy NetworkInfo; a null info from
                // getNetworkInfo counts as no match.
                @Suppress("DEPRECATION")
                connectivityManager.allNetworks
                    .map { connectivityManager.getNetworkInfo(it) }
                    .any { it?.type == transport.toNetworkType() && it.isConnected }
            }
        }

        HsLog.i("${transport.toTransportName()} available: $isNetworkAvailable")
        return isNetworkAvailable
    }

    /**
     * Checks for `ACCESS_NETWORK_STATE` permission to get connection status.
     */
    private fun hasRequiredPermissions(): Boolean {
        val accessNetworkStateNotGranted =
            !permissionsManager.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)

        if (accessNetworkStateNotGranted) {
            HsLog.w("Request permission \"ACCESS_NETWORK_STATE\" to access connectivity status!")
        }

        return !accessNetworkStateNotGranted
    }

    private fun logStatus(isConnected: Boolean) {
        HsLog.i(
            if (isConnected) "User has internet connection" else "User is not connected to the internet!"
        )
    }

    /**
     * Any transport other than Wi-Fi maps to TYPE_MOBILE, so TRANSPORT_CELLULAR becomes
     * TYPE_MOBILE.
     */
    private fun Int.toNetworkType(): Int {
        return when(this) {
            NetworkCapabilities.TRANSPORT_WIFI -> ConnectivityManager.TYPE_WIFI
            else -> ConnectivityManager.TYPE_MOBILE
        }
    }

    /**
     * Used only for log text; every transport other than Wi-Fi is labelled "Cellular".
     */
    private fun Int.toTransportName(): String  {
        return when(this) {
            NetworkCapabilities.TRANSPORT_WIFI -> "WiFi"
            else -> "Cellular"
        }
    }

    /**
     * Goes through the same setters as the callbacks, so the permission gate and the emit still
     * apply; passing null leaves that transport unchanged.
     */
    @TestOnly
    fun testNetworkChange(wifi: Boolean? = null, cellular: Boolean? = null) {
        wifi?.let { setWifiConnected(it) }
        cellular?.let { setCellularConnected(it) }
    }

    /**
     * Only onAvailable and onLost are overridden, mapped to true and false, so capability changes
     * on a network do not update the state.
     */
    private class HsNetworkCallback(
        private val onAvailabilityChange: (Boolean) -> Unit
    ) : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            onAvailabilityChange.invoke(true)
        }

        override fun onLost(network: Network) {
            onAvailabilityChange.invoke(false)
        }
    }
}
