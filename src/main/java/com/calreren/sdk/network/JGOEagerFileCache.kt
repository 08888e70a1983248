/*
 * Keeps a name-to-URL map of startup files for each scope and leaves storage to a platform file
 * store keyed by the active property code. setItems records the map and hands the items to the
 * store to save. fetchFile and resolvePath then ask the store for a local path, passing the
 * remembered URL, or null for unknown names. getCachedPath only reads the map, so it returns the
 * URL and not a local path.
 */
package com.calreren.sdk.network

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.property.JGOPropertyManager

class JGOEagerFileCache(
    private val platformCache: FileCacheStore,
    private val propertyManager: JGOPropertyManager,
    private val logger: JGOLogger,
) {
    /**
     * setItems replaces a scope's whole map, and when names repeat, the last item's URL wins.
     */
    private val itemsByScope = mutableMapOf<Scope, Map<String, String>>()

    /**
     * Suspending function to ensure the file is in the cache, returning
     * the path if it exists.
     */
    suspend fun fetchFile(name: String, scope: Scope): String? {
        // The property code is read on every call, so a property change after setItems looks files
        // up under the new code.
        val propertyCode = propertyManager.activePropertyCode
        return platformCache.loadFile(
            name = name,
            scope = scope,
            propertyCode = propertyCode,
            url = itemsByScope[scope]?.get(name)
        )
    }

    /**
     * Function to ensure the file is in the cache, returning
     * the path if it exists.
     */
    fun resolvePath(name: String, scope: Scope): String? {
        val propertyCode = propertyManager.activePropertyCode
        return platformCache.loadFileSync(
            name = name,
            scope = scope,
            propertyCode = propertyCode,
            url = itemsByScope[scope]?.get(name)
        )
    }

    fun setItems(scope: Scope, items: List<StartupCacheItem>) {
        logger.debug(TAG, null) {
            "Caching ${scope.path}: ${items.joinToString { it.name }}"
        }
        itemsByScope[scope] = items.associate { it.name to it.url }
        platformCache.saveFiles(items, scope, propertyManager.activePropertyCode)
    }

    fun getCachedPath(
        name: String,
        scope: Scope,
    ): String? = itemsByScope[scope]?.get(name)

    enum class Scope(val path: String) {
        AUDIO("audios"),
        VIDEO("videos"),
        FONTS("fonts")
    }

    companion object {
        private const val TAG = "JGOEagerFileCache"
    }
}
