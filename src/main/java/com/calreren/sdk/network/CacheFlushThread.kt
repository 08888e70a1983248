package com.calreren.sdk.network

// Evicts every entry of the image disk cache.
class CacheFlushThread(private val backend: JGOCoilImageBackend) : Thread() {
    override fun run() {
        backend.diskCache.clear()
    }
}
