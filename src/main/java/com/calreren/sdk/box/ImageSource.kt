/*
 * Where an image comes from: a URL path, or QR code text with a width and height.
 */
package com.calreren.sdk.box

sealed class ImageSource {
    data class Url(val path: String) : ImageSource()
    data class QRCode(
        val text: String,
        val width: Int,
        val height: Int,
    ) : ImageSource()
}
