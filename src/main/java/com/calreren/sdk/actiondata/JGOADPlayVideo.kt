/*
 * Shows a named video in a full-screen dialog and suspends until the dialog completes. The path is
 * looked up in the eager cache, then in bundled media, then through the cache's cached-path
 * lookup, and falls back to the raw name. Player controls come from parameter index 2, and audio
 * follows the global audio setting.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.network.JGOEagerFileCache.Scope
import com.calreren.sdk.ui.JGODialog

class JGOADPlayVideo(private val params: ActionParams) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        val filename = params.createValueProvider(0).getString()
        if (filename.isNullOrBlank()) {
            services.logger.warn("JGOADPlayVideo") { "Missing/empty video parameter" }
            return
        }

        // Each lookup runs only when the one before it returned null.
        val cachedFile = services.eagerFileCache.resolvePath(filename, Scope.VIDEO)
            ?: services.bundledMedia.resolvePath(filename, Scope.VIDEO)
            ?: services.eagerFileCache.getCachedPath(filename, Scope.VIDEO)

        // An absent value at index 2 means no player controls.
        val slideTransition = params.createValueProvider(2).getBoolean() ?: false

        val dialog = JGODialog.FullScreenVideo(
            // Pass the given file path directly if it was not resolvable
            path = cachedFile ?: filename,
            controls = slideTransition,
            audioEnabled = services.audio.isAudioEnabled
        )
        services.dialogs.await<Unit>(dialog)
    }

    override fun toString(): String {
        return "PLAY_VIDEO"
    }

    companion object
}
