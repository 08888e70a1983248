package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

object VideoControlsBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        // Shows or hides the view's playback controls from the box's controls value.
        view.setControls(box.controls.currentValue)
    }
}
