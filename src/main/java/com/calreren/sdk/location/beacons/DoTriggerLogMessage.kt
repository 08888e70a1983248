/*
 * Builds a log line from the enter flag and the beacon's string form.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
class DoTriggerLogMessage(
    private val enter: Boolean,
    private val beacon: JGOBeacon
) : () -> String {
    override fun invoke() = "doTrigger enter=" + enter + " beacon=%" + beacon
}
