/*
 * Waits 30 seconds, then fetches all beacons flagged as a monitoring resume.
 */
package com.calreren.sdk.location.beacons

import kotlinx.coroutines.delay

/**
 * @suppress
 */
private suspend fun BeaconFences.requestAfterDelayJob() {
    val msBeaconRequestDelay = 30000L
    // Cancelling the coroutine during this wait skips the fetch.
    delay(msBeaconRequestDelay)
    getAllBeacons(fromMonitoringResume = true)
}
