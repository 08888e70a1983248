/*
 * Keeps one audio player per live scene and drives it from the scene lifecycle queues. A pending
 * scene gets a new player bound to that scene's subscriptions, a closed scene's player is removed
 * and released, and a loaded scene's current sound is stopped. play replaces a scene's sound
 * player under that player's lock.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.JGOAndroidSoundPoolFactory
import com.calreren.sdk.infra.SceneQueues
import com.calreren.sdk.infra.SettingsProvider
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.observeEach
import java.util.LinkedHashMap
import com.calreren.sdk.util.withLock

class JGOSceneAudioMonitor(
    sceneLifecycleMonitor: SceneQueues,
    lifecycleEvents: AppCycleObservable,
    audio: JGOAudio,
    soundPoolFactory: SettingsProvider,
    threads: ThreadProvider,
) {
    /**
     * Insertion-ordered map from scene to player; it is not synchronized itself, and only each
     * player's state is guarded by that player's lock.
     */
    val playersByScene = LinkedHashMap<JGOScene, JGOSceneAudioPlayer>()

    init {
        sceneLifecycleMonitor.pendingScenes.observeEach { scene ->

            playersByScene[scene] = JGOSceneAudioPlayer(
                lifecycleEvents = lifecycleEvents,
                audio = audio,
                soundPoolFactory = soundPoolFactory,
                threads = threads,
                subscriptions = scene.subscriptions,
            )
        }

        sceneLifecycleMonitor.closedScenes.observeEach { scene ->
            val player = playersByScene.remove(scene)
            player?.apply {
                mutex.withLock {
                    // Setting released under the lock means a concurrent play either finishes
                    // before the release, and its player is destroyed here, or sees released and
                    // returns.
                    released = true
                    player.soundPlayer?.destroy()
                    player.soundPlayer = null
                }
            }
        }

        sceneLifecycleMonitor.loadedScenes.observeEach {
            playersByScene[it]?.apply {
                mutex.withLock {
                    soundPlayer?.stop()
                }
            }
        }
    }

    /** Plays the file at path in the scene's player, replacing what it played before. */
    fun play(path: String, scene: JGOScene, playCount: Int) {
        // Scenes that have not been emitted as pending yet, or that are already closed, have no
        // player and are ignored.
        val player = playersByScene[scene] ?: return
        player.mutex.withLock {
            if (player.released) return
            // The previous sound player is destroyed first, so a scene plays at most one sound at
            // a time.
            player.soundPlayer?.destroy()
            player.soundPlayer =
                JGOAndroidSoundPoolFactory.SoundPoolPlayer(player.soundPoolFactory.settings, playCount).also {
                    // The starting volume follows the current audio setting; later changes arrive
                    // through the player's subscription to the enabled state.
                    it.setVolume(if (player.audio.isAudioEnabled) 1f else 0f)
                    it.load(0, path)
                }
        }
    }
}
