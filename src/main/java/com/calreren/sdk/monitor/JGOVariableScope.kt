package com.calreren.sdk.monitor

/**
 * Where a scene variable lives: in its scene, or in the app-wide environment.
 */
enum class JGOVariableScope {
    SCENE,
    ENV,
}
