package com.calreren.sdk.network

import com.calreren.sdk.property.PropertyCode

/**
 * On-disk media cache behind JGOEagerFileCache (the Kotlin form of FileCacheStore.java, whose
 * loadFile is a suspend function).
 */
interface FileCacheStore {
    fun loadFileSync(name: String, scope: JGOEagerFileCache.Scope, propertyCode: PropertyCode, url: String?): String?

    suspend fun loadFile(name: String, scope: JGOEagerFileCache.Scope, propertyCode: PropertyCode, url: String?): String?

    fun saveFiles(items: List<StartupCacheItem>, scope: JGOEagerFileCache.Scope, propertyCode: PropertyCode)
}
