/*
 * Exercises NetworkStateMonitor against Robolectric's ConnectivityManager shadow. The monitor
 * registers itself as a network callback, tracks networks through onAvailable and onLost, and
 * publishes the result in networkState. It stays connected while at least one network remains.
 * Registration follows the owner's lifecycle, and when the permission check fails, every network
 * counts as offline and an info line is logged.
 */
package com.melvinia.common.network

import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import com.melvinia.common.RecordingLogger
import com.melvinia.common.activity
import com.melvinia.common.permissions.PermissionsManagerImpl
import com.melvinia.common.utils.HsLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NetworkStateMonitorTest {
    /**
     * Network with id 1 shared by the tests; a second id is created where two networks are needed.
     */
    private val network = ShadowNetwork.newInstance(1)

    /**
     * Returns the connectivity manager as well, so tests can inspect the callbacks registered on
     * its shadow.
     */
    private fun monitor(granted: Boolean): Pair<NetworkStateMonitor, ConnectivityManager> {
        if (!granted) {
            // Emptying the app's requested permissions makes the permission check fail for this
            // test.
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).requestedPermissions = emptyArray()
        }
        val owner = activity()
        val connectivity = owner.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return NetworkStateMonitor(owner, connectivity, PermissionsManagerImpl(owner)) to connectivity
    }

    @Test
    fun callbacksMoveTheStateBetweenOnlineAndOffline() {
        val (monitor, connectivity) = monitor(granted = true)
        val callbacks = shadowOf(connectivity).networkCallbacks
        assertTrue(monitor in callbacks)
        monitor.onLost(network)
        assertFalse(monitor.networkState.value.isConnected)
        monitor.onAvailable(network)
        assertTrue(monitor.isConnected)
        assertTrue(monitor.networkState.value.isConnected)

        // With two networks up, losing one keeps the state connected; only losing the last turns
        // it offline.
        val cellular = ShadowNetwork.newInstance(2)
        monitor.onAvailable(cellular)
        monitor.onLost(network)
        assertTrue(monitor.networkState.value.isConnected)
        monitor.onLost(cellular)
        assertFalse(monitor.networkState.value.isConnected)
    }

    @Test
    fun theCallbackStaysRegisteredFromStartToStop() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val owner = controller.get()
        val connectivity = owner.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val monitor = NetworkStateMonitor(owner, connectivity, PermissionsManagerImpl(owner))
        // A pause followed by resume leaves the callback registered; stopping removes it.
        controller.pause().resume()
        assertTrue(monitor in shadowOf(connectivity).networkCallbacks)
        controller.pause().stop()
        assertFalse(monitor in shadowOf(connectivity).networkCallbacks)
    }

    @Test
    fun withoutThePermissionTheDeviceCountsAsOffline() {
        // The logger is installed before the monitor is built, so lines logged while it is created
        // and used are recorded.
        val logger = RecordingLogger().also { HsLog.init(it) }
        val (monitor, _) = monitor(granted = false)
        monitor.onAvailable(network)
        assertFalse(monitor.networkState.value.isConnected)
        // Recorded lines start with the level letter and a space, so the filter picks the first
        // info line.
        assertEquals("I User is not connected to the internet!", logger.lines.first { it.startsWith("I") })
    }
}
