/*
 * Builds the log line written before a beacon trigger request, showing its id and enter flag.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
class SendBeaconTriggerMessage(
    private val beaconId: Int,
    private val isBeaconEnter: Boolean
) : () -> String {
    override fun invoke() = "sendBeaconTrigger(beaconId= $beaconId, enter=$isBeaconEnter)"
}
