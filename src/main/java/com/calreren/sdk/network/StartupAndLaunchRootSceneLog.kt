package com.calreren.sdk.network

internal object StartupAndLaunchRootSceneLog {
    operator fun invoke(): String {
        return "startupAndLaunchRootSceneIfNeeded()"
    }
}
