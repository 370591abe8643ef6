/*
 * Answers permission checks by asking the package manager about this app's own package.
 */
package com.melvinia.common.permissions

import android.content.Context
import android.content.pm.PackageManager

class PermissionsManagerImpl(
    context: Context
) : PermissionsManager {

    /**
     * Only the application context is kept, so a short-lived caller context isn't retained.
     */
    private val appContext: Context = context.applicationContext

    override fun hasPermission(permissionName: String): Boolean {
        return appContext.packageManager.checkPermission(
            permissionName,
            appContext.packageName
        ) == PackageManager.PERMISSION_GRANTED
    }
}
