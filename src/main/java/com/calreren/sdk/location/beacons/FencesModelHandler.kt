/*
 * Builds a fresh beacon map for each download, then emits updates before changes. Obsolete beacons
 * still marked inside get an exit trigger first, then checkPermission applies monitoring to the
 * new set.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.geometry.JGOPoint
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.network.models.JGOFencesModel

/**
 * Replaces the repository's beacons with the downloaded ones. A beacon equal to a known one is kept
 * with its status; the known ones missing from the download are passed on as obsolete.
 */
internal class FencesModelHandler(private val extension: JGOBeaconsExtension) : (JGOFencesModel) -> Unit {
    override fun invoke(model: JGOFencesModel) {
        val logger = extension.logger
        val repository = extension.repository
        logger.d(JGOBeaconsExtension.TAG, ParseBeaconsLogMessage)
        // A null beacon list counts as empty, which makes every stored beacon obsolete.
        val allBeaconsJson = model.beacons.orEmpty()
        logger.d(JGOBeaconsExtension.TAG, BeaconsJsonLogMessage(allBeaconsJson))
        val beacons = HashMap<JGOBeaconId, JGOBeacon>()
        allBeaconsJson.forEach { b ->
            val aBeacon = JGOBeacon().apply {
                type = JGOFence.FENCE_TYPE_BEACON
                status = JGOFence.FENCE_STATUS_UNKNOWN
                fenceId = b.fenceId
                label = b.label
                trigger = b.trigger
                ttl = b.ttl
                major = b.major
                minor = b.minor
                uuid = b.uuid
                position = b.position?.let { JGOPoint.fromLatLng(it.latitude, it.longitude) }
            }
            // An id repeated within one download is matched against the entry already built, not
            // against the stored one.
            val known = beacons[aBeacon.beaconId] ?: repository.monitoredBeacons[aBeacon.beaconId]
            // Reusing the equal instance keeps its current status; any other beacon starts as
            // unknown.
            if (known == aBeacon) {
                logger.d(JGOBeaconsExtension.TAG, DuplicateBeaconLogMessage(aBeacon))
                beacons[aBeacon.beaconId] = known
            } else {
                logger.d(JGOBeaconsExtension.TAG, NewBeaconLogMessage(aBeacon))
                beacons[aBeacon.beaconId] = aBeacon
            }
        }
        // Read from the old map before the swap; for example, stored {A,B} and downloaded {B,C}
        // give obsolete [A].
        val obsolete = repository.monitoredBeacons.filterKeys { it !in beacons }.values.toList()
        repository.monitoredBeacons = beacons
        repository.updates.emit(BeaconRepository.BeaconAdditionEvent(obsolete))
        repository.changes.emit(Unit)
    }
}
