/*
 * Asks for an app permission, suspending until it yields an access level.
 */
package com.calreren.sdk.infra

interface PermissionRequester {
    fun reset()

    suspend fun requestPermission(permission: JGOAppPermission): JGOAccessLevel
}
