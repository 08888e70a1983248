/*
 * Remembers image width and height per key in an in-memory cache that loads from and stores to
 * ImageSizeStore; contains encodes the URL with UrlResolver before lookup, while get and set use
 * the key exactly as given.
 */
package com.calreren.sdk.box

import com.calreren.sdk.persistent.ImageSizeStore
import com.calreren.sdk.persistent.MemoryCache2
import com.calreren.sdk.util.ThreadProvider

class ImageSizes(
    private val resolver: UrlResolver,
    private val queries: ImageSizeStore,
    threads: ThreadProvider,
) {
    private val cache = SizeCache(threads)

    operator fun contains(url: String?) =
        !url.isNullOrBlank() && this[resolver.encodeUrl(url)] != null

    operator fun get(key: String): ImageSize? {
        if (key.isBlank()) return null
        return cache[key]
    }

    /**
     * Blank or null keys are dropped silently; the key is not encoded here, so callers must pass
     * the same encoded form that contains looks up.
     */
    operator fun set(width: Int, height: Int, key: String?) {
        if (!key.isNullOrBlank()) {
            val size = ImageSize(width, height)
            cache.put(key, size)
        }
    }

    // In-memory cache backed by the persistent image size store
    private inner class SizeCache(threads: ThreadProvider) : MemoryCache2<String, ImageSize>(threads) {
        override fun load(key: String): ImageSize? =
            queries.loadImageSize(key)?.let { ImageSize(it.width, it.height) }

        override fun store(key: String, value: ImageSize) {
            queries.saveImageSize(ImageSizeStore.ImageSize(key, value.width, value.height))
        }
    }
}
