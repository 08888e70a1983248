/*
 * Turns the box's gravity string into a JGOImageGravity and applies it to the video view.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.box.VideoBox

object VideoGravityBinding : (VideoView, VideoBox) -> Unit {
    override operator fun invoke(view: VideoView, box: VideoBox) {
        val jgoGravity = box.gravity.currentValue
        // Matches each jsonValue while ignoring letter case. A value that matches no entry falls
        // back to NATURAL.
        val imageGravity = JGOImageGravity.values()
            .firstOrNull { it.jsonValue.equals(jgoGravity, ignoreCase = true) }
            ?: JGOImageGravity.NATURAL
        view.setGravity(imageGravity)
    }
}
