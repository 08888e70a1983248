/*
 * Applies an image box's position, size and repeat attributes to an ImageView2 in a single
 * setImage call. Any other view type is left unchanged.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.JGOImageGravity
import com.calreren.sdk.box.params.PositionValue

object ImagePropertiesBinding : (NodeView, JGOImageBox) -> Unit {
    override operator fun invoke(view: NodeView, box: JGOImageBox) {
        if (view is ImageView2) {
            // A null or empty position string falls back to TOP_LEFT, and so does a string missing
            // from sPositionMappings.
            val position = when (val positionString = box.imagePosition.currentValue) {
                null, "" -> JGOImageBox.ImagePosition.TOP_LEFT
                else -> JGOImageBox.ImagePosition.sPositionMappings[positionString]
                    ?: JGOImageBox.ImagePosition.TOP_LEFT
            }
            val size = box.imageSize.currentValue

            // This switches on the imageSize gravity. NATURAL and CONTAIN keep the box's repeat
            // setting, while COVER and STRETCH force NONE. For example, a COVER image never
            // repeats.
            val repeat = when (box.imageSize.currentValue) {
                JGOImageGravity.NATURAL, JGOImageGravity.CONTAIN -> box.imageRepeat.currentValue
                JGOImageGravity.COVER, JGOImageGravity.STRETCH -> JGOImageBox.ImageRepeat.NONE
            }

            when (val type = box.sizeAttributes.width.resolver?.getType()) {
                PositionValue.Proportional -> {
                }

                else -> when (box.sizeAttributes.height.resolver?.getType()) {
                    PositionValue.Proportional -> {
                    }

                    else -> Unit
                }
            }

            view.setImage(position, size, repeat)
        }
    }
}
