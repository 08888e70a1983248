package com.calreren.sdk.infra

import com.calreren.sdk.android.MmkvStore
import com.calreren.sdk.persistent.ImageSizeStore
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class JGOKeyValueImageSizeDatabase(databaseProvider: MmkvStore) : ImageSizeStore {

    /**
     * Each ImageSize is stored as JSON under its own url, so a lookup by url returns the whole
     * saved entry.
     */
    private val database = databaseProvider.createStorage(
        collectionName = "image_sizes",
        keyEncoder = { imageSize: ImageSizeStore.ImageSize -> Json.encodeToString(imageSize) },
        keyDecoder = { json: String -> Json.decodeFromString<ImageSizeStore.ImageSize>(json) },
    )

    override fun saveImageSize(imageSize: ImageSizeStore.ImageSize) {
        database.put(value = imageSize, key = imageSize.url)
    }

    override fun loadImageSize(url: String): ImageSizeStore.ImageSize? = database.get(url)
}
