/*
 * Logged by checkPermission when the repository holds no beacons to monitor.
 */
package com.calreren.sdk.location.beacons

internal object EmptyBeaconRepositoryLog : () -> String {
    override fun invoke(): String = "Beacon repository is empty"
}
