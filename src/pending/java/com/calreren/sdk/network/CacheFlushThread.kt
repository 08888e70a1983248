package com.calreren.sdk.network

import coil.disk.DiskLruCache

// Evicts every entry of the image disk cache.
class CacheFlushThread(private val backend: JGOCoilImageBackend) : Thread() {
    override fun run() {
        val cache: DiskLruCache = backend.diskCache.b
        // The whole pass holds the cache's monitor, so other code synchronizing on it waits until
        // it finishes.
        synchronized(cache) {
            cache.h()
            for (entry in cache.f.values.toTypedArray()) {
                cache.t(entry)
            }
            cache.n = false
        }
    }
}
