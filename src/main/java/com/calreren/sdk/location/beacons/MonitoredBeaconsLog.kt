/*
 * Log text listing, through BeaconIdMapper, the beacons handed to monitoring.
 */
package com.calreren.sdk.location.beacons

internal class MonitoredBeaconsLog(private val beacons: List<JGOBeacon>) : () -> String {
    override fun invoke(): String = "adapter.setMonitoredBeacons(${beacons.joinToString(transform = BeaconIdMapper)})"
}
