package com.calreren.sdk.box

import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.AudioPlayer
import com.calreren.sdk.infra.SettingsProvider
import com.calreren.sdk.util.Lockable
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.SubscriptionBag
import com.calreren.sdk.util.withLock

/**
 * Manages audio playback state for a single scene. It is created and disposed at the same time as a
 * scene.
 */
class JGOSceneAudioPlayer(
    lifecycleEvents: AppCycleObservable,
    val audio: JGOAudio,
    val soundPoolFactory: SettingsProvider,
    threads: ThreadProvider,
    subscriptions: SubscriptionBag,
) {
    /**
     * Guarded by mutex together with soundPlayer.
     */
    var released = false
    val mutex: Lockable
    var soundPlayer: AudioPlayer? = null

    init {
        mutex = threads.newLock()

        // Disabling audio mutes to volume 0 rather than stopping playback.
        subscriptions.subscribeWith(audio.enabledState) { isEnabled ->
            mutex.withLock { soundPlayer?.setVolume(if (isEnabled) 1.0f else 0.0f) }
        }

        // Resume playback when the view starts and pause it when the view stops
        subscriptions.subscribe(
            lifecycleEvents,
            object : AppCycleAdapter() {
                override fun onViewStarted() {
                    mutex.withLock { soundPlayer?.play() }
                }

                override fun onViewStopped() {
                    mutex.withLock { soundPlayer?.pause() }
                }
            },
        )
    }

    companion object
}
