package com.calreren.sdk.persistent

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.property.PropertyCode

/**
 * On-disk scene cache: the scene JSON with its fetch and modification times, per property code.
 */
interface SceneStore {
    class Scene(val id: JGOSceneId, val lastFetched: Long, val lastModified: Long, val json: String)

    fun putScene(propertyCode: PropertyCode, id: JGOSceneId, lastFetched: Long, lastModified: Long, json: String)

    fun getScene(id: JGOSceneId, propertyCode: PropertyCode): Scene?

    fun getLastFetched(id: JGOSceneId, propertyCode: PropertyCode): Long?

    fun getLastModified(id: JGOSceneId, propertyCode: PropertyCode): Long?

    fun removeScenes(propertyCode: PropertyCode, ids: Set<JGOSceneId>)

    fun clear()
}
