package com.calreren.sdk.persistent

import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.location.beacons.BeaconRepository
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.location.fences.JGOGeofences
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.util.observeEach

class JGOPersistentStoreLoader(
    private val variableRepository: JGOVariableRepository,
    val geofences: JGOGeofences,
    val beaconRepository: BeaconRepository,
    private val variableDatabase: PersistedVariableStore,
    private val unusedVariableDatabase: KeyValueStore<JGOValueModel>,
    private val fenceDatabase: GeofenceStore
) {
    /**
     * Observers are registered at construction, so every later fence or beacon change is written
     * back.
     */
    init {
        // Persist fences and beacons whenever they change
        geofences.fencesChanged.observeEach {
            geofences.persistFences()
        }
        beaconRepository.updates.observeEach {
            beaconRepository.saveMonitoredBeacons()
        }
    }

    fun restoreState() {
        // Uses the property code active at call time. A null result is counted as zero fences.
        val loadedFences = geofences.fenceDatabase.loadFences(
            geofences.propertyManager.activePropertyCode
        )
        geofences.reports.logInfo(
            event = JGOReportEventType.DEBUG_FENCE_INFO,
            description = "#saved_fences= ${loadedFences?.size ?: 0}"
        )
        val fences: Map<String, JGOFence> = loadedFences ?: mapOf()
        if (fences.isEmpty()) {
            geofences.reports.logInfo(
                event = JGOReportEventType.DEBUG_FENCE_INFO,
                description = "has NO fences"
            )
        }
        // Called even when no fences were loaded.
        geofences.restoredFences(fences)

        // Beacons are restored only when the load returns non-null. Each is keyed by its own
        // beaconId, so keys stored in an older form still match.
        beaconRepository.fenceDatabase.loadBeacons(
            beaconRepository.propertyManager.activePropertyCode
        )?.mapKeys { it.value.beaconId }?.let {
            beaconRepository.restoredMonitoredBeacons(it)
        }
        // Variables load last, after fences and beacons.
        variableRepository.loadVariablesFromDisk()
    }

    /** Deletes the stored variables, unused server values, fences and beacons of every property. */
    fun clear() {
        variableDatabase.clearVariables()
        unusedVariableDatabase.clear()
        fenceDatabase.clearAll()
    }
}
