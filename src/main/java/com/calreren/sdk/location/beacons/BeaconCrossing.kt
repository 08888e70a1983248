/*
 * Pairs a beacon with whether the device entered (true) or left its range.
 */
package com.calreren.sdk.location.beacons

public data class JGOBeaconCrossing(
    val beacon: JGOBeacon,
    val enter: Boolean
)
