/*
 * Formats an image size as a "WIDTHxHEIGHT" string, ignoring the key argument entirely.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.persistent.ImageSizeStore.ImageSize

object ImageSizeKeyFormat : Function2<String, ImageSize, String> {
    override fun invoke(key: String, size: ImageSize): String {
        return "${size.width}x${size.height}"
    }
}
