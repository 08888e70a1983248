/*
 * Reads the VIRDEE_API_KEY scene global as a string and returns early when it is absent or blank.
 */
package com.calreren.sdk.integration.virdee

import com.calreren.sdk.box.SceneGlobals
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.initialize(extension: JGOVirdeeExtension, globals: SceneGlobals) {
    val apiKey = globals.getValue2("VIRDEE_API_KEY")?.toString()
    // isNullOrBlank covers both a missing global and a whitespace-only value.
    if (apiKey.isNullOrBlank()) {
        return
    }
}
