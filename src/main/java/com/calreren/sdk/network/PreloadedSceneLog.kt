/*
 * Formats a success log message naming the preloaded scene, prefixed with preloadLaunchUriScene().
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.JGOSceneId

class PreloadedSceneLog(val sceneId: JGOSceneId) {
    operator fun invoke(): String {
        return "preloadLaunchUriScene(): Successfully preloaded scene $sceneId"
    }
}
