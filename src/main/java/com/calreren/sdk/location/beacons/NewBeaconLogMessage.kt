/*
 * Builds a log line reporting a new beacon by its major, minor and uuid.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
class NewBeaconLogMessage(private val aBeacon: JGOBeacon) : () -> String {
    override fun invoke() = ".....NEW Beacon: ${aBeacon.major}/${aBeacon.minor}/${aBeacon.uuid}"
}
