/*
 * Embeds a JGOVideoView in Compose: AndroidView builds the view through the factory, then the
 * update lambda copies the view model's playback settings onto it, and the layer emits nothing
 * while the state reports it as invisible.
 */
package com.calreren.sdk.ui.compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.android.ui.view.JGOVideoView
import com.calreren.sdk.ui.VideoViewModel

@Composable
fun JGOVideoLayer(viewModel: VideoViewModel) {
    val s = rememberViewState(viewModel)
    // Returning early skips AndroidView, so the view leaves composition instead of merely being
    // hidden.
    if (!s.isVisible()) return

    val modifier = s.commonModifier()
    val newView: ((Context) -> JGOVideoView) = { context -> JGOVideoView(context) }

    // remember(s) keeps one update lambda per state holder; it reads each value when called, not
    // when created.
    val updateView: ((JGOVideoView) -> Unit) = remember(s) {
        { video: JGOVideoView ->
            video.autoplay = s.playing.value
            video.setGravity(s.videoGravity.value)
            // A null source leaves the view's current source untouched.
            s.videoSource.value?.let { video.setSource(it) }
            video.setUseController(s.controls.value)
            video.player.setVolume(s.volume.value.toFloat())
            // Player repeat modes: 2 = repeat all, 0 = off
            video.player.repeatMode = if (s.looping.value) {
                2
            } else {
                0
            }
        }
    }

    AndroidView(
        factory = newView,
        modifier = modifier,
        update = updateView
    )
}
