package com.calreren.sdk.location.beacons

private class BeaconAdditionHandler(private val extension: JGOBeaconsExtension) : (BeaconRepository.BeaconAdditionEvent) -> Unit {
    override fun invoke(it: BeaconRepository.BeaconAdditionEvent) {
    }
}
