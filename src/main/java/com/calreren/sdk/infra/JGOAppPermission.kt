package com.calreren.sdk.infra

/**
 * The permissions a scene can prompt for.
 */
enum class JGOAppPermission {
    CAMERA,
    LOCATION,
    NOTIFICATIONS,
    BLUETOOTH,
}
