/*
 * Preloads images through the image backend and stores each image's width and height in the
 * ImageSizes sink, keyed by url. loadFile sends every load through a scope keyed by url, so
 * callers await one shared deferred result. release flushes the backend's cache on a separate
 * thread, then clears the in-memory cache.
 */
package com.calreren.sdk.assets

import com.calreren.sdk.box.ImageSize
import com.calreren.sdk.box.ImageSizes
import com.calreren.sdk.network.CacheFlushThread
import com.calreren.sdk.network.JGOCoilImageBackend
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.DistinctCoroutineScope

class JGOAndroidImageLoader(
    private val sink: ImageSizes,
    executor: JGOExecutor,
    private val imageBackend: JGOCoilImageBackend,
) : AssetSource {
    /**
     * join blocks the caller until the flush thread finishes, so the memory cache is cleared only
     * after the flush completes.
     */
    override fun release() {
        val thread = CacheFlushThread(imageBackend)
        thread.start()
        thread.join()
        val cache = imageBackend.imageLoader.memoryCache
        cache?.clear()
    }

    // Concurrent requests for the same url share a single load.
    private val cache = DistinctCoroutineScope<String, ImageSize>(executor.backgroundScope)
    override suspend fun loadFile(url: String, highPriority: Boolean): ImageSize {
        return cache.getOrLaunch({
            // The size is written to the sink inside the shared load, so it is recorded once per
            // load rather than once per caller.
            imageBackend.preload(url, highPriority).also { size ->
                sink.set(width = size.width, height = size.height, key = url)
            }
        }, url).await()
    }
}
