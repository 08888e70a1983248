/*
 * Supplies the fixed log text saying a beacon exit trigger is unneeded while already outside.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
object AlreadyOutsideBeaconMessage : () -> String {
    override fun invoke() =
        "......currently already OUTSIDE > no need to trigger beacon_exit"
}
