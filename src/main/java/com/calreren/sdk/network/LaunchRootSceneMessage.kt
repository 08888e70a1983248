/*
 * Lazily builds a log line that embeds the scene list's string form when invoked.
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.params.SceneData

class LaunchRootSceneMessage(
    private val validStack: List<SceneData>
) : () -> String {
    override fun invoke(): String {
        return "launchRootSceneIfNeeded($validStack)"
    }
}
