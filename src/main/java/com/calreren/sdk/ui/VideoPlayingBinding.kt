package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

/**
 * play runs on every call, whatever value playing holds.
 */
object VideoPlayingBinding : (VideoView, VideoBox) -> Unit {
    override fun invoke(bind: VideoView, linkedBox: VideoBox) {
        linkedBox.playing.currentValue
        bind.play()
    }
}
