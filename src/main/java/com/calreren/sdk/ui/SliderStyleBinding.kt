/*
 * Builds one JGOSliderBox.Style from the box's sizes, colors, step count and orientation, then
 * hands it to the view's setOnChange, so every style field is replaced together.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSliderBox
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

object SliderStyleBinding : (SliderView, JGOSliderBox) -> Unit {
    override fun invoke(
        view: SliderView,
        linkedBox: JGOSliderBox,
    ) {
        val thumbRadius = linkedBox.thumbRadius.value.toFloat()
        val trackHeight = linkedBox.trackHeight.value.toFloat()

        // Parse color data
        val thumbColor = HexColor.parseOrNull(linkedBox.thumbColor.value) ?: CommonTimes.first
        val minTrackColor = HexColor.parseOrNull(linkedBox.minTrackColor.value) ?: CommonTimes.first
        val maxTrackColor = HexColor.parseOrNull(linkedBox.maxTrackColor.value) ?: CommonTimes.first

        // Non-positive step counts fall back to 0
        val steps = linkedBox.steps.value
        // The steps value is converted with toInt before the check; for example, 3 gives 3, while
        // -2 or 0 gives 0.
        val sliderSteps =
            if (steps.toInt() > 0) {
                steps.toInt()
            } else {
                0
            }

        // Setup orientation
        val orientationVal = linkedBox.orientation.value
        // The orientation match ignores case, so "VERTICAL" or "Vertical" both give vertical, and
        // any other value gives horizontal.
        val orientation =
            if (orientationVal.equals("vertical", true)) {
                JGOSliderBox.Orientation.VERTICAL
            } else {
                JGOSliderBox.Orientation.HORIZONTAL
            }

        // Set up style object to apply changes
        view.setOnChange(
                JGOSliderBox.Style(
                    thumbRadius = thumbRadius,
                    trackHeight = trackHeight,
                    thumbColor = thumbColor,
                    minTrackColor = minTrackColor,
                    maxTrackColor = maxTrackColor,
                    steps = sliderSteps,
                    orientation = orientation,
                ),
        )
    }
}
