/*
 * Plays the audio file named by an action parameter for the scene of the action's box, through the
 * scene audio monitor. A blank name, or a path that cannot be resolved, is logged and playback is
 * skipped.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.network.JGOEagerFileCache.Scope

class JGOADPlayAudio(val params: ActionParams) : ActionHandler {
    enum class Parameters { AUDIO_FILE_NAME, PLAY_COUNT }

    override suspend fun perform(services: SdkServices) {
        val filename = params.providerFor(Parameters.AUDIO_FILE_NAME).getString()
        if (filename.isNullOrBlank()) {
            services.logger.warn("JGOADPlayAudio") { "Missing audio filename parameter" }
            return
        }
        val sceneId =  params.box.params.scene

        // Bundled media is checked only when the eager cache returns null. A blank result from
        // either source still skips playback.
        val cachedFile = services.eagerFileCache.fetchFile(filename, Scope.AUDIO)
            ?: services.bundledMedia.resolvePath(filename, Scope.AUDIO)
        if (cachedFile.isNullOrBlank()) {
            services.logger.info("JGOADPlayAudio") {
                "Skipping playback, not found in cache: $filename"
            }
            return
        }

        services.sceneAudioMonitor.play(
            path = cachedFile,
            scene = sceneId,
            playCount = params.providerFor(Parameters.PLAY_COUNT).getInt() ?: 1
        )
    }

    override fun toString(): String {
        // A negative play count prints as loop, so -1 gives playCount=loop. A missing count prints
        // as 1, the same default that perform uses.
        return "PLAY_AUDIO>filename=${params.providerFor(Parameters.AUDIO_FILE_NAME).getString()}," +
                "playCount=${(params.providerFor(Parameters.PLAY_COUNT).getInt() ?: 1).takeIf { it >= 0 } ?: "loop"}"
    }

    companion object
}
