package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

/**
 * Plays the view while playing holds true, and pauses it otherwise.
 */
object VideoPlayingBinding : (VideoView, VideoBox) -> Unit {
    override fun invoke(bind: VideoView, linkedBox: VideoBox) {
        if (linkedBox.playing.currentValue) bind.play() else bind.pause()
    }
}
