/*
 * Checks a reported crossing against the repository's record of that beacon and sends a trigger
 * only when the beacon's status really changes.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.location.fences.JGOFence

/** Triggers beacon_enter or beacon_exit for a known beacon whose status changes. */
internal class BeaconCrossingHandler(private val extension: JGOBeaconsExtension) : (JGOBeaconCrossing) -> Unit {
    override fun invoke(crossing: JGOBeaconCrossing) {
        val logger = extension.logger
        logger.d(JGOBeaconsExtension.TAG, BeaconCrossingLog(crossing))
        // The stored instance is used so that doTrigger updates the status the repository keeps;
        // an unknown id is logged and the method returns.
        val aBeacon = extension.repository.monitoredBeacons[crossing.beacon.beaconId]
            ?: return logger.d(JGOBeaconsExtension.TAG, BeaconIdLog(crossing))
        logger.d(JGOBeaconsExtension.TAG, if (crossing.enter) EnterBeaconRangeLogMessage else ExitBeaconRangeLogMessage)
        logger.d(JGOBeaconsExtension.TAG, if (crossing.enter) EnterBeaconRangeBeaconMessage(aBeacon) else ExitBeaconRangeBeaconMessage(aBeacon))
        // An exit from an unknown status counts as already outside; for example, a second enter
        // for a beacon that is already inside sends no trigger.
        when {
            crossing.enter && aBeacon.status == JGOFence.FENCE_STATUS_INSIDE -> logger.d(JGOBeaconsExtension.TAG, AlreadyInsideBeaconMessage)
            !crossing.enter && aBeacon.status != JGOFence.FENCE_STATUS_INSIDE -> logger.d(JGOBeaconsExtension.TAG, AlreadyOutsideBeaconMessage)
            else -> extension.doTrigger(crossing.enter, aBeacon)
        }
    }
}
