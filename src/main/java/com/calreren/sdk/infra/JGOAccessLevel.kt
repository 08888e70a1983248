package com.calreren.sdk.infra

/**
 * How far the user lets the app use a permission. jsonValue is the form stored in the
 * location_authorization variable and sent in the x-location-permission header.
 */
enum class JGOAccessLevel(val jsonValue: String, val includesForegroundAccess: Boolean) {
    NONE("none", false),
    DENIED("denied", false),
    UNSUPPORTED("unsupported", false),
    FOREGROUND("foreground", true),
    ALWAYS("always", true),
}
