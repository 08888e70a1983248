/*
 * Builds a log line from a beacon's string form when invoked.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
class EnterBeaconRangeBeaconMessage(
    private val aBeacon: JGOBeacon
) : () -> String {
    override fun invoke() = "....aBeacon= $aBeacon"
}
