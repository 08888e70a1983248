/*
 * Passes the box's current autoplay value directly to the VideoView's setAutoPlay.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

object VideoAutoPlayBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        view.setAutoPlay(box.autoplay.currentValue)
    }
}
