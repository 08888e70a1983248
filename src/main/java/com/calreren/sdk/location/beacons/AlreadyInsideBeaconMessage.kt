/*
 * Supplies the fixed log text saying a beacon enter trigger is unneeded while already inside.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
object AlreadyInsideBeaconMessage : () -> String {
    override fun invoke() =
        "......currently already INSIDE > no need to trigger beacon_enter"
}
