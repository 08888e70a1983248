package com.calreren.sdk.actiondata

import com.calreren.sdk.network.JGOEagerFileCache.Scope
import com.calreren.sdk.ui.JGODialog

internal class JGOADPlayVideo(private val params: ActionParams) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        val filename = params.createValueProvider(0).asString()
        if (filename.isNullOrBlank()) {
            services.logger.warn("JGOADPlayVideo") { "Missing/empty video parameter" }
            return
        }

        // Tries the eager cache path, then bundled media, then a cached copy; if all fail, the raw
        // filename is used.
        val cachedFile = services.eagerFileCache.resolvePath(filename, Scope.VIDEO)
            ?: services.bundledMedia.getPath(filename, Scope.VIDEO)
            ?: services.eagerFileCache.getCachedPath(filename, Scope.VIDEO)

        // An absent value at index 2 means no slide transition.
        val slideTransition = params.createValueProvider(2).asBoolean() ?: false

        val dialog = JGODialog.FullScreenVideo(
            // Pass the given file path directly if it was not resolvable
            filename = cachedFile ?: filename,
            slideTransition = slideTransition,
            audio = services.audio.play()
        )
        services.dialogs.await<Unit>(dialog)
    }

    override fun toString(): String {
        return "PLAY_VIDEO"
    }

    companion object
}
