/*
 * Log text recording the location access level that checkPermission read.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.infra.JGOAccessLevel

internal class CheckPermissionLog(private val locationPermission: JGOAccessLevel) : () -> String {
    override fun invoke(): String = "checkPermission(): locationPermission=$locationPermission"
}
