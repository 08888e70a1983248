/*
 * Builds the log line that reports the new location access level PermissionChangeHandler received.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.infra.JGOAccessLevel

internal class AccessLevelLog(private val accessLevel: JGOAccessLevel) : () -> String {
    override fun invoke(): String = "Location permission changed to $accessLevel"
}
