/*
 * Like the download headers: caching allowed adds nothing, otherwise Cache-Control: no-store is
 * sent.
 */
package com.calreren.sdk.network

import io.ktor.http.HttpHeaders

class JGOHttpRawRequestHeaders(private val shouldCache: Boolean) : () -> Map<String, String> {
    override fun invoke(): Map<String, String> = when {
        shouldCache -> emptyMap()
        else -> mapOf(HttpHeaders.CacheControl to "no-store")
    }
}
