package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

/**
 * refreshPlayback runs on every call, whatever value playing.c() returns.
 */
object VideoPlayingBinding : (VideoView, VideoBox) -> Unit {
    override fun invoke(bind: VideoView, linkedBox: VideoBox) {
        linkedBox.playing.c()
        bind.refreshPlayback()
    }
}
