package com.calreren.sdk.platform

/**
 * The platform the app runs on; value is its name in requests.
 */
enum class JGOTargetPlatform(val value: String) {
    ANDROID("android"),
}
