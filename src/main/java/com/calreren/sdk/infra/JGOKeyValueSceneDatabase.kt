/*
 * Persists cached scenes per property in three separate key-value maps: one for the JSON text and
 * one each for the last-fetched and last-modified timestamps. All three are keyed by the same
 * property code and scene id through PrefixedValueStore. putScene writes all three maps, getScene
 * reads them back with the JSON entry deciding whether a scene exists, and clear empties all
 * three.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.android.MmkvStore
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.persistent.SceneStore
import com.calreren.sdk.persistent.createLongDatabase
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.persistent.PrefixedValueStore

class JGOKeyValueSceneDatabase(
    databaseProvider: MmkvStore
) : SceneStore {
    /**
     * The serializer and deserializer pass the JSON string through unchanged, so it is stored
     * exactly as given.
     */
    private val sceneJsonDatabase = PrefixedValueStore(
        databaseProvider.createStorage(
            mapName = "scene_json",
            serializer = { _, json: String -> json },
            deserializer = { _, json -> json },
        )
    )

    private val lastFetchedDatabase =
        PrefixedValueStore(databaseProvider.createLongDatabase("scene_last_fetched"))

    private val lastModifiedDatabase =
        PrefixedValueStore(databaseProvider.createLongDatabase("scene_last_modified"))

    override fun putScene(
        propertyCode: PropertyCode,
        id: JGOSceneId,
        lastFetched: Long,
        lastModified: Long,
        json: String
    ) {
        sceneJsonDatabase.put(propertyCode, id.value, json)
        lastFetchedDatabase.put(propertyCode, id.value, lastFetched)
        lastModifiedDatabase.put(propertyCode, id.value, lastModified)
    }

    override fun getScene(id: JGOSceneId, propertyCode: PropertyCode): SceneStore.Scene? {
        // A scene without JSON counts as absent even if its timestamps remain; a missing timestamp
        // falls back to 0.
        val sceneJson = sceneJsonDatabase.getValue(propertyCode, id.value) ?: return null

        return SceneStore.Scene(
            id = id,
            lastFetched = lastFetchedDatabase.getValue(propertyCode, id.value) ?: 0,
            lastModified = lastModifiedDatabase.getValue(propertyCode, id.value) ?: 0,
            json = sceneJson,
        )
    }

    override fun getLastFetched(id: JGOSceneId, propertyCode: PropertyCode): Long? {
        return lastFetchedDatabase.getValue(propertyCode, id.value)
    }

    override fun getLastModified(id: JGOSceneId, propertyCode: PropertyCode): Long? {
        return lastModifiedDatabase.getValue(propertyCode, id.value)
    }

    /**
     * Only the last-fetched map is written here, so the JSON and last-modified entries stay and
     * getScene still returns these scenes afterwards, with lastFetched 0.
     */
    override fun removeScenes(propertyCode: PropertyCode, ids: Set<JGOSceneId>) {
        // Resets the last-fetched time of each scene to 0
        lastFetchedDatabase.putAll(
            propertyCode,
            ids.associate { it.value to 0L }
        )
    }

    override fun clear() {
        sceneJsonDatabase.clear()
        lastFetchedDatabase.clear()
        lastModifiedDatabase.clear()
    }
}
