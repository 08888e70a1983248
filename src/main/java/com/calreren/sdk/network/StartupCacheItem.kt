/*
 * Holds a named startup cache URL, printed under the JGOStartupCacheItem label.
 */
package com.calreren.sdk.network

data class StartupCacheItem(
    val name: String,
    val url: String
) {
    override fun toString(): String = "JGOStartupCacheItem(name=$name, url=$url)"
}
