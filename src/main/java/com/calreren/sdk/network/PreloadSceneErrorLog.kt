/*
 * Formats an error log message for the given scene id, prefixed with preloadLaunchUriScene().
 */
package com.calreren.sdk.network

import com.calreren.sdk.box.JGOSceneId

class PreloadSceneErrorLog(val sceneId: JGOSceneId) {
    operator fun invoke(): String {
        return "preloadLaunchUriScene(): Error preloading scene $sceneId"
    }
}
