/*
 * Builds server URLs from the settings store: resolveUrl turns a host key into a full base URL,
 * encodeUrl prefixes root-relative paths with that base and escapes spaces and apostrophes, and
 * buildUrl appends a versioned path after making sure settings are loaded.
 */
package com.calreren.sdk.box

import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.property.JGOProperty

class UrlResolver(
    private val store: JGOSettingsRepository,
    val initialProperty: JGOProperty
) {
    fun resolveUrl(httpApiKey: String?): String {
        val propertyCode = store.accountKey
        val protocol = if (store.isSecure()) "https" else "http"

        return when {
            // With no key, the account key becomes the host name under the fixed domain; the
            // scheme follows store.isSecure in every branch that adds one.
            httpApiKey.isNullOrEmpty() -> "$protocol://$propertyCode.calreren.com"
            httpApiKey.startsWith("http://") || httpApiKey.startsWith("https://") -> httpApiKey
            httpApiKey.contains(".") -> "$protocol://$httpApiKey"
            else -> "$protocol://$httpApiKey.calreren.com"
        }
    }

    fun encodeUrl(url: String): String {
        var newUrl = url
        // Unlike getBaseUrl, this does not call ensureSettingsLoaded first; for example "/a b.png"
        // becomes the base URL followed by "/a%20b.png".
        if (newUrl.startsWith("/")) {
            newUrl = resolveUrl(store.server) + newUrl
        }
        return if (newUrl.isNotEmpty()) {
            newUrl
                .replace(" ", "%20") // URL Encode spaces
                .replace("'", "%27") // URL Encode apostrophes
        } else {
            ""
        }
    }

    /**
     * Makes sure the settings are loaded before resolving the base.
     */
    internal fun getBaseUrl(): String {
        store.ensureSettingsLoaded()
        return resolveUrl(store.server)
    }

    fun buildUrl(path: String): String {
        return "${getBaseUrl()}/v2/$path"
    }
}
