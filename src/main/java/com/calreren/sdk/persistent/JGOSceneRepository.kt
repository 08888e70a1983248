/*
 * Keeps scene templates in an in-memory map keyed by scene id and property code, backed by the
 * SceneStore, and tracks a fetch time per key so templates can be judged valid, expired or
 * invalidated. Caching a fetched model writes memory, the fetch-time map and the store together.
 * Retrieval serves the memory copy first, otherwise decodes the stored JSON on the default
 * dispatcher and fills memory. Invalidation deletes stored rows and writes a reserved zero into
 * the fetch-time map, which getValidity checks once the ttl checks pass.
 */
package com.calreren.sdk.persistent

import co.touchlab.stately.collections.IsoMutableMap
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.infra.Clock
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.models.JGOSceneModel
import com.calreren.sdk.network.models.JsonPair
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.property.PropertyCode
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * This is the single source of truth for scene model.  It handles fetching and saving scenes.
 */
class JGOSceneRepository(
    private val logger: JGOLogger,
    val sceneQueries: SceneStore,
    private val timeSource: Clock,
    private val threads: ThreadProvider,
    val propertyManager: JGOPropertyManager,
) {
    /**
     * Equality covers both fields, so one scene under two property codes gives two separate
     * entries.
     */
    data class CacheKey(val sceneId: JGOSceneId, val propertyCode: PropertyCode)

    /**
     * In-memory scene templates by scene and property
     */
    private val templateCache = IsoMutableMap<CacheKey, JGOSceneTemplate>()
    /**
     * Holds the last fetch time in millis per key, or the reserved invalid marker; a missing or
     * null entry makes getValidity fall back to the store's last-fetched value.
     */
    private val cacheTimes = IsoMutableMap<CacheKey, Long?>()

    /**
     * A scene template is considered valid if:
     *  - it has no ttl
     *  - the ttl hasn't expired
     *  - it has not been cache invalidated
     */
    @JvmName("templateValidity")
    fun JGOSceneTemplate.getValidity(): JGOSceneTemplate.Validity {
        when {
            // The ttl checks run before the invalidation check, so a negative ttl returns VALID
            // without looking at the marker. Example: ttl 5000 ms, fetchTime 1000, now 6000 gives
            // an age of 5000 ms, which is at least the ttl, so TTL_EXPIRED.
            ttl < Duration.ZERO -> {
                // no ttl so it is always valid
                return JGOSceneTemplate.Validity.VALID
            }
            (timeSource.currentTimeMillis() - fetchTime).milliseconds >= ttl -> {
                // normal expiry
                return JGOSceneTemplate.Validity.TTL_EXPIRED
            }
        }
        /**
         * The in-memory time wins; only a value equal to CACHE_TIME_INVALID yields INVALIDATED,
         * and any other time, including the store's, counts as VALID.
         */
        val cacheTime = cacheTimes[CacheKey(id, propertyCode)] ?: sceneQueries.getLastFetched(id, propertyCode)
        return if (cacheTime == CACHE_TIME_INVALID) {
            JGOSceneTemplate.Validity.INVALIDATED
        } else {
            JGOSceneTemplate.Validity.VALID
        }
    }

    /**
     * Exposes the member extension to callers that are not inside this class's scope.
     */
    fun getValidity(template: JGOSceneTemplate) = template.getValidity()

    /**
     * Drops every cached scene, in memory and on disk.
     */
    fun clearAll() {
        templateCache.clear()
        cacheTimes.clear()
        sceneQueries.clear()
    }

    /**
     * Invalidate the given scene template identifiers
     */
    fun invalidate(propertyCode: PropertyCode, ids: Set<JGOSceneId>) {
        // An empty set returns before touching the store.
        if (ids.isEmpty()) return
        // Only stored rows are removed; templateCache keeps its entries, so retrieveSceneTemplate
        // still returns them while getValidity reports them as invalidated.
        sceneQueries.removeScenes(propertyCode, ids)
        ids.forEach {
            cacheTimes[CacheKey(it, propertyCode)] = CACHE_TIME_INVALID
        }
    }

    /**
     * Invalidate any scenes that have last modified times older than the given
     * time
     */
    fun invalidateOutdated(sceneMetadata: Map<JGOSceneId, Double>) {
        val propertyCode = propertyManager.activePropertyCode
        // A missing stored time counts as outdated. Example: stored 100 against incoming 150.0 is
        // invalidated, while stored 200 is kept.
        val ids = sceneMetadata.mapNotNull { (id: JGOSceneId, lastModified: Double) ->
            val cached: Long? = sceneQueries.getLastModified(id, propertyCode)
            if (cached == null || cached < lastModified) {
                id to lastModified
            } else {
                null
            }
        }.associate { it }.keys
        invalidate(propertyCode = propertyCode, ids = ids)
    }

    fun cacheSceneTemplate(sceneTemplateId: JGOSceneId, jsonObj: JsonPair<JGOSceneModel>): JGOSceneTemplate {
        val template = jsonObj.value
        // Uses the property active at call time, for memory and the store alike.
        val propertyCode = propertyManager.activePropertyCode
        val now = timeSource.currentTimeMillis()
        val sceneTemplate = JGOSceneTemplate(
            spec = template,
            spId = sceneTemplateId,
            fetchTime = now,
            propertyCode = propertyCode,
        )
        cacheTimes[CacheKey(sceneTemplateId, propertyCode)] = now

        sceneQueries.putScene(
            propertyCode = propertyCode,
            id = sceneTemplateId,
            lastFetched = sceneTemplate.fetchTime,
            lastModified = template.lastModified,
            json = jsonObj.json,
        )
        templateCache[CacheKey(sceneTemplateId, propertyCode)] = sceneTemplate
        return sceneTemplate
    }

    fun getCachedSceneTemplate(
        id: JGOSceneId?, propertyCode: PropertyCode
    ): JGOSceneTemplate? {
        if (id == null) return null

        return templateCache[CacheKey(id, propertyCode)]
    }

    suspend fun retrieveSceneTemplate(
        id: JGOSceneId?,
        propertyCode: PropertyCode
    ): JGOSceneTemplate? {
        if (id == null) return null

        getCachedSceneTemplate(id = id, propertyCode = propertyCode)?.let {
            // Returns the memory copy whatever its validity; callers check getValidity themselves.
            return it  //single source of truth no matter how invalid / expired we are
        }

        // Returns null when neither memory nor the store has the scene.
        val row = sceneQueries.getScene(id, propertyCode) ?: return null
        val obj = try {
            // Decoding runs off the caller's dispatcher; any failure is reported and null is
            // returned, leaving the caches unchanged.
            withContext(threads.getDefaultDispatcher()) {
                JGOJsonSerialization.json.decodeFromString(
                    JGOSceneModel.serializer(), row.json
                )
            }
        } catch (e: Throwable) {
            logger.reportError(e)
            return null
        }
        // fetchTime comes from the stored row, so the ttl is counted from the first fetch and not
        // from this reload.
        val item = JGOSceneTemplate(
            spec = obj,
            spId = id,
            fetchTime = row.lastFetched,
            propertyCode = propertyCode,
        )
        // cacheTimes is not set here, so validity falls back to the store's last-fetched value.
        templateCache[CacheKey(id, propertyCode)] = item
        return item
    }

    suspend fun retrieveActiveSceneTemplate(id: JGOSceneId?): JGOSceneTemplate? =
        retrieveSceneTemplate(id, propertyCode = propertyManager.activePropertyCode)

    private companion object {
        /*
         * Reserved value in cacheTimes marking an invalidated scene
         */
        const val CACHE_TIME_INVALID: Long = 0L
    }
}
