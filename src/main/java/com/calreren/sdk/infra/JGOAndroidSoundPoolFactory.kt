package com.calreren.sdk.infra

import android.media.AudioAttributes
import android.media.SoundPool

/**
 * Builds the sound pool scene audio plays short sounds through.
 */
class JGOAndroidSoundPoolFactory(val logger: JGOLogger) : SettingsProvider {
    class AndroidSoundPool(val soundPool: SoundPool) {
        /** Plays a loaded sound playCount times; 0 loops until stopped. */
        fun tryPlayStream(soundId: Int, playCount: Int) {
            soundPool.play(soundId, 1f, 1f, 1, playCount - 1, 1f)
        }
    }

    override fun getSettings() = AndroidSoundPool(
        SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            .build(),
    )
}
