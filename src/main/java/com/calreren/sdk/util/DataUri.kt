/*
 * Parses a "data:" URI into a mime type, an optional file name and the payload bytes, returning
 * null when the text does not start with "data:" (any case) or has no comma. The part between
 * "data:" and the first comma is split on ';', and each segment is URL-decoded and trimmed before
 * it is classified. The payload after that comma is URL-decoded as UTF-8, then base64-decoded or
 * turned back into UTF-8 bytes. Example: "data:Text/HTML;filename=a.txt,x%20y" gives mimeType
 * "text/html", fileName "a.txt" and the bytes of "x y".
 */
package com.calreren.sdk.util

import io.ktor.http.decodeURLPart
import io.ktor.util.decodeBase64Bytes
import io.ktor.utils.io.charsets.encodeToByteArray

class DataUri(val mimeType: String, val fileName: String?, val data: ByteArray) {
    companion object {
        val binaryEncodings = listOf("base64")

        fun parse(uri: String): DataUri? {
            val charset = Charsets.UTF_8
            if (!uri.startsWith("data:", ignoreCase = true) || uri.indexOf(',') < 0) {
                return null
            }

            val headers = mutableMapOf(
                "charset" to "",
                "filename" to "",
                "content-disposition" to "")
            // Records which headers already hold a value, so the first non-empty value of a key
            // wins and later duplicates are ignored.
            val headersSet = headers.keys.associateWith { false }.toMutableMap()

            // Stays in effect when the first segment is blank or is a key=value pair, as in
            // "data:,abc" or "data:;base64,...".
            var mimeType = "text/plain"
            var encoding: String? = null
            var hasEncoding = false

            val headerEnd = uri.indexOf(',')
            val metadata = uri.substring(5, headerEnd)
            val headerItems = metadata.split(";")

            headerItems.forEachIndexed { index, item ->
                val header = item
                var key: String
                var value: String? = null
                // The '=' is located before decoding, so a percent-encoded '=' inside a segment
                // does not split it.
                val eqIdx = header.indexOf('=')
                if (eqIdx == -1) {
                    key = header.decodeURLPart(charset = charset).trim()
                } else {
                    key = header.substring(0, eqIdx).decodeURLPart(charset = charset).trim()
                    value = header.substring(eqIdx + 1).decodeURLPart(charset = charset).trim()
                }

                // Only the first segment can set the mime type, and it is lowercased; a bare
                // "base64" in first place therefore becomes the mime type and does not select
                // decoding.
                if (index == 0 && eqIdx == -1 && !key.isBlank()) {
                    mimeType = key.lowercase()
                } else if (eqIdx == -1) {
                    // Later segments without '=' count only if they match "base64" in any case;
                    // other bare tokens are dropped.
                    if (binaryEncodings.contains(key.lowercase()) && !hasEncoding) {
                        encoding = key
                        hasEncoding = true
                    }
                } else {
                    // Keys are lowercased but values keep their case; keys other than the three
                    // listed and empty values are skipped.
                    key = key.lowercase()
                    if (!value.isNullOrEmpty()) {
                        val lookupKey = if (headers.containsKey(key)) key else null
                        if (lookupKey != null && headersSet[lookupKey] != true) {
                            headers[lookupKey] = value
                            headersSet[lookupKey] = true
                        }
                    }
                }
            }

            // Everything after the first comma, further commas included, is payload.
            val rawData = uri.substring(headerEnd + 1)

            // TODO: UTF-8 is the only character set supported
            val decodedData = rawData.decodeURLPart(charset = charset)
            val specifiedCharset = headers["charset"]
            if (!specifiedCharset.isNullOrEmpty()) {
            }

            var fileName: String? = headers["filename"]
            if (fileName.isNullOrEmpty()) {
                fileName = null
            }

            val contentDisposition = headers["content-disposition"]
            if (contentDisposition.isNullOrEmpty()) {
            }

            val data = if (encoding?.equals("base64", ignoreCase = true) == true) {
                decodedData.decodeBase64Bytes()
            } else if (charset == Charsets.UTF_8) {
                decodedData.encodeToByteArray()
            } else {
                charset.newEncoder().encodeToByteArray(decodedData, 0, decodedData.length)
            }

            return DataUri(mimeType, fileName, data)
        }
    }
}
