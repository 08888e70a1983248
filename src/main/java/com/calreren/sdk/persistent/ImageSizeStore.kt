package com.calreren.sdk.persistent

import kotlinx.serialization.Serializable

/** The natural sizes of images, kept by url. */
interface ImageSizeStore {
    fun saveImageSize(imageSize: ImageSize)

    fun loadImageSize(url: String): ImageSize?

    @Serializable
    data class ImageSize(val url: String, val width: Int, val height: Int)
}
