/*
 * Registers the video box bindings on an AttributeBinder for video views. Each attribute key is
 * paired with its own binding object.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.VideoBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object VideoBoxBindings : (JGOViewBindings.AttributeBinder<VideoBox, VideoView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<VideoBox, VideoView>) {
        // Unlike the grouped registrations for other boxes, there is one bind call per key. This
        // means each video attribute triggers only the binding paired with it.
        binder.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_AUTOPLAY, binding = VideoAutoPlayBinding)
        binder.bind(JGONodeAttributeKey.BOX_LOOP, binding = VideoLoopBinding)
        binder.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_CONTROLS, binding = VideoControlsBinding)
        binder.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_VOLUME, binding = VideoVolumeBinding)
        binder.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_GRAVITY, binding = VideoGravityBinding)
        binder.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_SOURCE, binding = VideoSourceBinding)
        // VIDEOBOX_VIDEO_CURRENT_TIME is paired with VideoPauseBinding. Any change to that key
        // runs that binding, not a separate seek binding.
        binder.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_CURRENT_TIME, binding = VideoPauseBinding)
        binder.bind(JGONodeAttributeKey.VIDEOBOX_VIDEO_PLAYING, binding = VideoPlayingBinding)
    }
}
