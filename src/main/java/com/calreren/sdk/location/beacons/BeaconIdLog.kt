/*
 * Log text for a crossing whose beacon the repository does not hold.
 */
package com.calreren.sdk.location.beacons

internal class BeaconIdLog(private val crossing: JGOBeaconCrossing) : () -> String {
    override fun invoke(): String = "Unknown beacon identifier null"
}
