/*
 * Holds the monitored beacons keyed by id, with two streams. Updates carries the beacons a
 * download dropped, or an empty list after a trigger. Changes signals that the map was replaced.
 * FencesModelHandler swaps the map and then emits both.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.persistent.GeofenceStore
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.util.Subject
import java.util.HashMap

public class BeaconRepository(
    val fenceDatabase: GeofenceStore,
    logger: JGOLogger,
    val propertyManager: JGOPropertyManager
) {
    public val changes: Subject<Unit> = Subject()
    public val updates: Subject<BeaconAdditionEvent> = Subject()
    var monitoredBeacons = HashMap<JGOBeaconId, JGOBeacon>()

    public data class BeaconAdditionEvent(public val obsoleteBeacons: List<JGOBeacon>)

    /**
     * The ids become plain strings, and the map is saved under the active property code.
     */
    fun saveMonitoredBeacons() =
        fenceDatabase.saveBeacons(
            propertyManager.activePropertyCode,
            HashMap(monitoredBeacons.mapKeys { it.key.value })
        )

    fun restoredMonitoredBeacons(beacons: Map<JGOBeaconId, JGOBeacon>) {
        monitoredBeacons = HashMap(beacons)
    }

    public companion object
}
