package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

/**
 * Invoking this binding always pauses the view, whatever the box holds.
 */
object VideoPauseBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        // Current time is read but not passed to the view
        box.currentTime.currentValue.toInt()
        view.pause()
    }
}
