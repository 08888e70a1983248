package com.calreren.sdk.location.beacons

import com.calreren.sdk.location.fences.JGOFence

/** The device leaves the range of an obsolete beacon it was inside. */
internal class BeaconAdditionHandler(private val extension: JGOBeaconsExtension) : (BeaconRepository.BeaconAdditionEvent) -> Unit {
    override fun invoke(it: BeaconRepository.BeaconAdditionEvent) {
        it.obsoleteBeacons.filter { beacon -> beacon.status == JGOFence.FENCE_STATUS_INSIDE }
            .forEach { beacon -> extension.doTrigger(false, beacon) }
    }
}
