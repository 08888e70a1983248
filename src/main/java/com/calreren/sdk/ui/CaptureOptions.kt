/*
 * Describes how a captured image is delivered: the accepted MIME types, the quality, an optional
 * size and the scale. fromParams reads four consecutive action parameters starting at position,
 * and needsReencode decides from the result whether re-encoding is needed.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.box.ImageSize

data class CaptureOptions(
    val mimeTypes: Set<String>,
    val quality: Float,
    val size: ImageSize?,
    val scale: JGOImageCaptureScale
) {
    val imageMimeTypes: Set<String>
        get() = mimeTypes.filter { it.startsWith("image/") }.toSet()

    fun needsReencode(): Boolean {
        var result = false
        val imageMimeTypes = this.imageMimeTypes
        // If the only accepted image type is image/jpeg, re-encoding is forced whatever the
        // quality or size, e.g. {image/jpeg, text/plain}.
        if (imageMimeTypes.size == 1 && imageMimeTypes.first() == "image/jpeg") {
            result = true
        } else if (mimeTypes.isNotEmpty() &&
            !mimeTypes.contains("*/*") &&
            !mimeTypes.contains("image/*") &&
            !mimeTypes.contains("image/jpeg")
        ) {
            // only specific non-JPEG types are accepted, so no re-encoding is done
            result = false
        } else if (quality < 1 || size != null) {
            // Reached when the set is empty or admits JPEG through a wildcard or by name; then a
            // quality below 1 or a requested size triggers re-encoding.
            result = true
        }
        return result
    }

    override fun toString(): String =
        "JGOCaptureOptions(mimeTypes=$mimeTypes, quality=$quality, size=$size, scale=$scale)"

    companion object {
        fun fromParams(params: ActionParams, position: Int): CaptureOptions {
            val allowedMimeTypes = params.createValueProvider(position)
                .getStringList()
                .toSet()
                .let { mimeTypes ->
                    if (mimeTypes.contains("*/*")) {
                        // An empty set then reaches needsReencode's last branch, the same as a
                        // wildcard.
                        emptySet<String>()
                    } else {
                        mimeTypes
                    }
                }

            val quality = (
                    params.createValueProvider(position + 1).getFloat()?.let {
                        // Clamped, so 0 becomes 0.1 and 1.5 becomes 1.0; a missing value means
                        // 1.0.
                        it.coerceIn(0.1f, 1.0f)
                    }
                        ?: 1.0f
                    )

            // Only WIDTHxHEIGHT with integer parts gives a size, e.g. 320x240; 320x or a blank
            // string yields null.
            val size = params.createValueProvider(position + 2).getString()
                ?.takeIf { it.isNotBlank() }
                ?.split("x")
                ?.takeIf { it.size == 2 }
                ?.let {
                    val width = it[0].toIntOrNull()
                    val height = it[1].toIntOrNull()
                    if (width != null && height != null) {
                        ImageSize(width, height)
                    } else {
                        null
                    }
                }

            // Matches jsonValue without regard to case; unknown or missing values fall back to
            // CONTAIN.
            val scale = params.createValueProvider(position + 3).getString()
                ?.let { JGOImageCaptureScale.values().firstOrNull { s -> s.jsonValue.equals(it, ignoreCase = true) } }
                ?: JGOImageCaptureScale.CONTAIN

            return CaptureOptions(
                mimeTypes = allowedMimeTypes,
                quality = quality,
                size = size,
                scale = scale
            )
        }
    }
}
