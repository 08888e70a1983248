/*
 * Passes the box's current loop flag straight to the VideoView's setLooping.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

object VideoLoopBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        view.setLooping(box.loop.currentValue)
    }
}
