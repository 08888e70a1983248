/*
 * Pairs groups of image-box attribute keys with the binding objects that apply them to a NodeView.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.params.JGONodeAttributeKey.IMAGEBOX_IMAGE_POSITION
import com.calreren.sdk.box.params.JGONodeAttributeKey.IMAGEBOX_IMAGE_REPEAT
import com.calreren.sdk.box.params.JGONodeAttributeKey.IMAGEBOX_IMAGE_SIZE
import com.calreren.sdk.box.params.JGONodeAttributeKey.IMAGEBOX_IMAGE_SOURCE
import com.calreren.sdk.box.params.JGONodeAttributeKey.IMAGEBOX_PAN_X
import com.calreren.sdk.box.params.JGONodeAttributeKey.IMAGEBOX_PAN_Y
import com.calreren.sdk.box.params.JGONodeAttributeKey.IMAGEBOX_ZOOM

/**
 * This lambda runs with an AttributeBinder as receiver, so `bind` is the binder's own method. The
 * three groups are size/position/repeat, the source alone, and pan/zoom. Keys that are applied
 * together share one binding.
 */
val imageBindings: JGOViewBindings.AttributeBinder<JGOImageBox, NodeView>.() -> Unit = {
    bind(
        keys = *arrayOf(
            IMAGEBOX_IMAGE_SIZE,
            IMAGEBOX_IMAGE_POSITION,
            IMAGEBOX_IMAGE_REPEAT
        ),
        binding = ImagePropertiesBinding
    )
    bind(
        keys = *arrayOf(IMAGEBOX_IMAGE_SOURCE),
        binding = ImageSourceBinding
    )
    bind(
        keys = *arrayOf(
            IMAGEBOX_PAN_X,
            IMAGEBOX_PAN_Y,
            IMAGEBOX_ZOOM,
        ),
        binding = ZoomableImageBinding
    )
}
