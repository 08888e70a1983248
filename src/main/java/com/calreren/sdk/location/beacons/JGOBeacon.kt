package com.calreren.sdk.location.beacons

import com.calreren.sdk.geometry.JGOPoint
import com.calreren.sdk.location.fences.JGOFence

/**
 * Model information for a beacon.  A beacon model contains information about where the beacon
 * is located, the identifier of the beacon and any associated information needed to identify the beacon.
 */
class JGOBeacon : JGOFence() {

    // Two beacons are the same when major, minor, uuid (case-insensitive) and position match.
    override fun equals(other: Any?): Boolean =
        other is JGOBeacon &&
            major == other.major &&
            minor == other.minor &&
            uuid.equals(other.uuid, ignoreCase = true) &&
            position == other.position

    @JvmField
    var major: Int = INVALID_INT

    @JvmField
    var minor: Int = INVALID_INT

    @JvmField
    var uuid: String? = null

    @JvmField
    var position: JGOPoint? = null

    /**
     * Joins lowercased uuid, major and minor with ":", and a null uuid adds nothing. Example:
     * uuid "AB", major 1, minor 23 gives "ab:1:23".
     */
    val beaconId: JGOBeaconId
        get() = JGOBeaconId("${uuid?.lowercase() ?: ""}:$major:$minor")

    companion object {
        // Marks a major or minor that has not been set, because every real Int is a valid value.
        const val INVALID_INT = Int.MIN_VALUE
        private const val serialVersionUID = 1L
    }
}
