/*
 * Supplies the fixed log text for a cancelled beacon enter.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
class CancelEnterMessage(
    private val request: BeaconFences.BeaconRegion,
    private val beacon: JGOBeacon
) : () -> String {
    override fun invoke() = "Cancel enter="
}
