/*
 * Builds the Android SoundPool used for short sounds and the player that drives one sound in it.
 * getSettings makes a pool of at most four streams with media usage, wrapped in AndroidSoundPool.
 * SoundPoolPlayer loads a file into that pool and starts playing once loading succeeds. It tracks
 * the stream it started, so that pause, stop, resume and volume act on that stream.
 */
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
            // SoundPool's loop count is the number of extra repeats, and -1 means forever:
            // playCount 1 gives loop 0 and one play, 3 gives loop 2, and 0 gives -1.
            soundPool.play(soundId, 1f, 1f, 1, playCount - 1, 1f)
        }
    }

    /** One sound of a pool: it starts once loaded and plays playCount times (0 loops until stopped). */
    class SoundPoolPlayer(private val pool: AndroidSoundPool, private val playCount: Int) : AudioPlayer {
        private var soundId = 0
        private var streamId = 0
        private var volume = 1f

        override fun load(index: Int, source: String) {
            pool.soundPool.setOnLoadCompleteListener { _, id, status -> if (id == soundId && status == 0) play() }
            soundId = pool.soundPool.load(source, 1)
        }

        override fun play() {
            // A stream that has already started is resumed rather than restarted; a streamId of 0
            // means none has started yet.
            if (streamId != 0) pool.soundPool.resume(streamId)
            else if (soundId != 0) streamId = pool.soundPool.play(soundId, volume, volume, 1, playCount - 1, 1f)
        }

        override fun pause() = pool.soundPool.pause(streamId)

        override fun stop() = pool.soundPool.stop(streamId)

        override fun setVolume(volume: Float) {
            this.volume = volume
            pool.soundPool.setVolume(streamId, volume, volume)
        }

        override fun destroy() = pool.soundPool.release()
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
