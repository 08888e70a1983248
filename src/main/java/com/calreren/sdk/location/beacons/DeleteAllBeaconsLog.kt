/*
 * Fixed log text for deleting all beacons and stopping monitoring.
 */
package com.calreren.sdk.location.beacons

private object DeleteAllBeaconsLog : () -> String {
    override fun invoke(): String ="deleteAllBeaconsAndStopMonitoring()"
}
