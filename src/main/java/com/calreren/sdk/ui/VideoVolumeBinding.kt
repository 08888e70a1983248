/*
 * Sets the VideoView's volume from the box's volume value, converted to a Float.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox

object VideoVolumeBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        view.setVolume(box.volume.currentValue.toFloat())
    }
}
