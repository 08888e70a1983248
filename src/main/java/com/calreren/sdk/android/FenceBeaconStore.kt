/*
 * Loads and saves a property's fences and beacons through the shared tryToLoad and tryToSave
 * helpers on a key-value store, using the fixed names "fences" and "beacons". Loads turn a missing
 * value into an empty map, while clearAll removes both names directly.
 */
package com.calreren.sdk.android

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.location.beacons.JGOBeacon
import com.calreren.sdk.location.fences.JGOFence
import com.calreren.sdk.persistent.GeofenceStore
import com.calreren.sdk.persistent.JGOPersistentStore
import com.calreren.sdk.persistent.tryToLoad
import com.calreren.sdk.persistent.tryToSave
import com.calreren.sdk.property.PropertyCode

/**
 * Fences and beacons are stored under the "fences" and "beacons" names, passed with a property
 * code through tryToLoad and tryToSave. Nothing stored reads as an empty map.
 */
class FenceBeaconStore(
    store: FileKeyValueStore,
    val logger: JGOLogger
) : GeofenceStore {
    /**
     * The FileKeyValueStore argument is kept under its JGOPersistentStore type, which is the type
     * the tryToLoad and tryToSave helpers are called on.
     */
    val store: JGOPersistentStore = store

    /**
     * The stored value is cast unchecked: a null result becomes an empty map, but a stored object
     * that is not a Map throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun loadFences(propertyCode: PropertyCode): Map<String, JGOFence> =
        store.tryToLoad(propertyCode, "fences", logger) as Map<String, JGOFence>? ?: emptyMap()

    /**
     * Copies the loaded map into a new HashMap, so the caller gets a mutable map even when nothing
     * was stored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun loadBeacons(propertyCode: PropertyCode): HashMap<String, JGOBeacon> =
        HashMap(store.tryToLoad(propertyCode, "beacons", logger) as Map<String, JGOBeacon>? ?: emptyMap())

    /**
     * Removes by bare name with no property code, unlike the load and save methods.
     */
    override fun clearAll() {
        store.remove("fences")
        store.remove("beacons")
    }

    override fun saveBeacons(propertyCode: PropertyCode, beacons: HashMap<String, JGOBeacon>) =
        store.tryToSave(propertyCode, "beacons", beacons, logger)

    override fun saveFences(propertyCode: PropertyCode, fences: Map<String, JGOFence>) =
        store.tryToSave(propertyCode, "fences", fences, logger)
}
