package com.calreren.sdk.box

/** How an image or video is fitted into its box */
enum class JGOImageGravity(val jsonValue: String) {
    NATURAL("natural"),
    CONTAIN("contain"),
    COVER("cover"),
    STRETCH("stretch")
}
