/*
 * Renders a Material slider from the view model's slider box, either horizontally or turned
 * upright, and sends each drag back to the view model. Nothing is drawn while the state reports
 * invisible or no box is set. The box supplies orientation, colours, range and step count, while
 * progress and the enabled flag come from the view state.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalDensity

import com.calreren.sdk.box.JGOSliderBox
import com.calreren.sdk.ui.SliderViewModel

@Composable
fun JGOSliderLayer(viewModel: SliderViewModel) {
    val state = rememberViewState(viewModel)
    if (state.isVisible()) {
        state.style.value?.let { sliderBox ->
            BoxWithConstraints(modifier = state.commonModifier(false)) {
                val sliderProgressSnapshot = state.sliderProgress.value
                val modifier = when (sliderBox.orientation) {
                    JGOSliderBox.Orientation.HORIZONTAL -> Modifier
                    JGOSliderBox.Orientation.VERTICAL -> {
                        // Swap the available width and height, then turn the slider upright
                        val density = LocalDensity.current
                        // Constraints are in pixels, so each side is converted to dp before the
                        // two are swapped. A 40×300 px area gives a slider laid out 300 px wide
                        // and 40 px tall, and after the -90° turn it fills the 40×300 area with
                        // its start at the bottom.
                        val width = with(density) { constraints.maxHeight.toDp() }
                        Modifier
                            .requiredWidth(width)
                            .requiredHeight(with(density) { constraints.maxWidth.toDp() })
                            .rotate(-90f)
                            .align(Alignment.Center)
                    }
                }
                // The minimum-track colour paints the active part from the start up to the thumb,
                // and the maximum-track colour paints the rest.
                val sliderColors = SliderDefaults.colors(
                    thumbColor = sliderBox.thumbColor.toColor(),
                    activeTrackColor = sliderBox.minTrackColor.toColor(),
                    inactiveTrackColor = sliderBox.maxTrackColor.toColor(),
                )
                // Local progress is set before the view model is told, so the thumb follows the
                // drag at once. Steps counts the stops between the two ends: a 0..10 range with 9
                // steps snaps to whole numbers, and 0 steps leaves the slider continuous.
                Slider(
                    value = sliderProgressSnapshot,
                    onValueChange = { progress ->
                        state.sliderProgress.value = progress
                        viewModel.setPosition(progress)
                    },
                    modifier = modifier,
                    enabled = state.sliderEnabled.value,
                    valueRange = sliderBox.minValue..sliderBox.maxValue,
                    steps = sliderBox.steps,
                    colors = sliderColors
                )
            }
        }
    }
}
