/*
 * Holds video playback settings (source, autoplay, looping, controls, volume and scaling) as
 * Compose state that the view model sets through VideoView and the player composable reads.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.ui.VideoView
import com.calreren.sdk.ui.VideoViewModel

/**
 * View state structure to manage VideoView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class VideoViewState: BaseViewState<VideoViewModel>, VideoView {
    /**
     * Starts true; setAutoPlay is the setter that writes it.
     */
    val playing = mutableStateOf<Boolean>(true)
    val looping = mutableStateOf<Boolean>(false)
    val controls = mutableStateOf<Boolean>(false)
    /**
     * Starts at 1; setVolume stores the value as given.
     */
    val volume = mutableStateOf<Float>(1f)
    /**
     * Scaling defaults to COVER, unlike ImageBoxViewState, whose imageGravity starts at CONTAIN.
     */
    val videoGravity = mutableStateOf<JGOImageGravity>(JGOImageGravity.COVER)
    /**
     * Starts non-null, but setSource may store null, so readers must handle both cases.
     */
    val videoSource = mutableStateOf<String?>("")

    constructor(viewModel: VideoViewModel) : super(viewModel)

    override fun setSource(source: String?) {
        videoSource.value = source
    }

    override fun play() {

    }

    override fun setLooping(looping: Boolean) {
        this.looping.value = looping
    }

    override fun pause() {

    }

    override fun setControls(controls: Boolean) {
        this.controls.value = controls
    }

    override fun setGravity(gravity: JGOImageGravity) {
        this.videoGravity.value = gravity
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.playing.value = autoPlay
    }

    override fun setVolume(volume: Float) {
        this.volume.value = volume
    }
}
