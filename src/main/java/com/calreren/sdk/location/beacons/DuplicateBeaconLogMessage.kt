/*
 * Builds a log line naming a beacon, by major, minor and uuid, as already existing.
 */
package com.calreren.sdk.location.beacons

/**
 * @suppress
 */
class DuplicateBeaconLogMessage(private val aBeacon: JGOBeacon) : () -> String {
    override fun invoke() =
        ".....Beacon with same major/minor already exists - ${aBeacon.major}/${aBeacon.minor}/${aBeacon.uuid}"
}
