package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

object VideoMutedBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        // Sets the view's mute state from the box's controls value.
        view.setMuted(box.controls.currentValue)
    }
}
