package com.calreren.sdk.location.beacons

private class BeaconIdLog(private val crossing: JGOBeaconCrossing) : () -> String {
    override fun invoke(): String = "Unknown beacon identifier null"
}
