/*
 * Sends a beacon enter or exit trigger through the context's network queue, logging the attempt,
 * the raw response and the outcome.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.network.JGONetworkError

/**
 * @suppress
 */
internal suspend fun JGOBeaconsExtension.sendBeaconTrigger(beaconId: Int, isBeaconEnter: Boolean) {
    logger.d(JGOBeaconsExtension.TAG, SendBeaconTriggerMessage(beaconId, isBeaconEnter))
    try {
        val response = context.networkQueue.makeBeaconTriggerRequest(beaconId, isBeaconEnter)
        // A null response is logged as an empty string.
        logger.d(JGOBeaconsExtension.TAG, TriggerResponseMessage(response.orEmpty()))
        logger.d(JGOBeaconsExtension.TAG, BeaconTriggerSuccessMessage(beaconId, isBeaconEnter))
    } catch (jne: JGONetworkError) {
        logger.d(JGOBeaconsExtension.TAG, BeaconTriggerFailedMessage(beaconId, isBeaconEnter))
    }
}
