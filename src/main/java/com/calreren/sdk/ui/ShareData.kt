/*
 * Holds content to share. Every field may be null except storeUrl, which must always be given.
 */
package com.calreren.sdk.ui

data class ShareData(
    val title: String?,
    val description: String?,
    val contentUrl: String?,
    val imageUrl: String?,
    val twitter: String?,
    val storeUrl: String) {
    override fun toString(): String =
        "JGOShareData(title=$title, description=$description, contentUrl=$contentUrl, imageUrl=$imageUrl, " +
            "twitter=$twitter, storeUrl=$storeUrl)"
}
