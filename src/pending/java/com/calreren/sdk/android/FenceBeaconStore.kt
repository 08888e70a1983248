package com.calreren.sdk.android

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.location.beacons.JGOBeacon
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.persistent.GeofenceStore
import com.calreren.sdk.persistent.JGOPersistentStore
import com.calreren.sdk.persistent.loadProperty
import com.calreren.sdk.persistent.saveProperty
import com.calreren.sdk.property.PropertyCode

/**
 * Fences and beacons are stored under the "fences" and "beacons" names, passed with a property
 * code through loadProperty and saveProperty.
 */
class FenceBeaconStore(
    store: AndroidPersistentStore,
    val logger: JGOLogger
) : GeofenceStore {
    val store: JGOPersistentStore = store

    override fun loadFences(propertyCode: PropertyCode): Map<String, JGOFence> =
        store.loadProperty(propertyCode, "fences", logger)

    override fun loadBeacons(propertyCode: PropertyCode): HashMap<String, JGOBeacon> =
        store.loadProperty(propertyCode, "beacons", logger)

    /**
     * clearAll takes no property code and removes only the two plain "fences" and "beacons" keys.
     */
    override fun clearAll() {
        store.remove("fences")
        store.remove("beacons")
    }

    override fun saveBeacons(propertyCode: PropertyCode, beacons: HashMap<String, JGOBeacon>) =
        store.saveProperty(propertyCode, "beacons", beacons, logger)

    override fun saveFences(propertyCode: PropertyCode, fences: Map<String, JGOFence>) =
        store.saveProperty(propertyCode, "fences", fences, logger)
}
