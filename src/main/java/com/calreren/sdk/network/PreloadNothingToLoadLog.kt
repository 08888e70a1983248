/*
 * Supplies a fixed log message, tagged preloadLaunchUriScene(), saying there is nothing to load.
 */
package com.calreren.sdk.network

object PreloadNothingToLoadLog {
    operator fun invoke(): String {
        return "preloadLaunchUriScene(): Nothing to load"
    }
}
