/*
 * Parses a "WIDTHxHEIGHT" string into an ImageSize for the given url, so "640x480" yields width
 * 640 and height 480; non-numeric parts throw.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.persistent.ImageSizeStore.ImageSize

object ImageSizeParser : Function2<String, String, ImageSize> {
    override fun invoke(url: String, data: String): ImageSize {
        val split = data.split("x")
        return ImageSize(
            url,
            split[0].toInt(),
            split[1].toInt()
        )
    }
}
