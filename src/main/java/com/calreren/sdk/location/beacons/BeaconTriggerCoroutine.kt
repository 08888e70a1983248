package com.calreren.sdk.location.beacons

import com.calreren.sdk.network.JGONetworkError

/**
 * @suppress
 */
private suspend fun BeaconFences.sendBeaconTrigger(beaconId: Int, isBeaconEnter: Boolean) {
    // A JGONetworkError is caught here, so it never reaches the caller.
    try {
    } catch (jne: JGONetworkError) {
    }
}
