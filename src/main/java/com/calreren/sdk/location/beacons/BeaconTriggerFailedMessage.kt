/*
 * Builds the log text for a failed beacon trigger from its id and enter flag, formatted only when
 * invoked.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
class BeaconTriggerFailedMessage(
    private val beaconId: Int,
    private val isBeaconEnter: Boolean
) : () -> String {
    override fun invoke() = "BeaconTrigger(beaconId= $beaconId, enter=$isBeaconEnter) FAILED"
}
