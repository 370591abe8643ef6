/*
 * Defines a yes-or-no check of whether a named permission is granted.
 */
package com.melvinia.common.permissions

interface PermissionsManager {
    fun hasPermission(permissionName: String): Boolean
}
