/*
 * Supplies the constant log line startupAndLaunchRootSceneIfNeeded(), with no further detail
 * added.
 */
package com.calreren.sdk.network

object StartupAndLaunchRootSceneLog {
    operator fun invoke(): String {
        return "startupAndLaunchRootSceneIfNeeded()"
    }
}
