/*
 * Supplies the fixed log text marking a call of exitBeaconRange.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
object ExitBeaconRangeLogMessage : () -> String {
    override fun invoke() = "exitBeaconRange()"
}
