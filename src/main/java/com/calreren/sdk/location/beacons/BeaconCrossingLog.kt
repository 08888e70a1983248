/*
 * Log text for a crossing, built from the data class's toString.
 */
package com.calreren.sdk.location.beacons

internal class BeaconCrossingLog(private val crossing: JGOBeaconCrossing) : () -> String {
    override fun invoke(): String = crossing.toString()
}
