package com.calreren.sdk.infra

import com.calreren.sdk.android.MmkvStore
import com.calreren.sdk.persistent.ImageSizeStore

class JGOKeyValueImageSizeDatabase(databaseProvider: MmkvStore) : ImageSizeStore {

    /**
     * Each ImageSize is stored as "WIDTHxHEIGHT" under its own url, so a lookup by url returns the
     * whole saved entry.
     */
    private val database = databaseProvider.createStorage(
        mapName = "image_sizes",
        serializer = ImageSizeKeyFormat,
        deserializer = ImageSizeParser,
    )

    override fun saveImageSize(imageSize: ImageSizeStore.ImageSize) {
        database.put(value = imageSize, key = imageSize.url)
    }

    override fun loadImageSize(url: String): ImageSizeStore.ImageSize? = database.get(url)
}
