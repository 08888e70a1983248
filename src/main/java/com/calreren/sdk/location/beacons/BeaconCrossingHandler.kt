package com.calreren.sdk.location.beacons

private class BeaconCrossingHandler(private val extension: JGOBeaconsExtension) : (JGOBeaconCrossing) -> Unit {
    override fun invoke(crossing: JGOBeaconCrossing) {
        throw NullPointerException()
    }
}
