/*
 * Maps the box's current value to a 0-to-1 position between its bounds and passes that ratio to
 * setValue.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSliderBox
import com.calreren.sdk.util.ValueCoercion
import kotlin.math.max
import kotlin.math.min

object SliderValueBinding : (SliderView, JGOSliderBox) -> Unit {
    override fun invoke(
        view: SliderView,
        linkedBox: JGOSliderBox,
    ) {
        val minVal = linkedBox.minValue.value.toFloat()
        val maxVal = linkedBox.maxValue.value.toFloat()
        val value: Float? = ValueCoercion.asFloat(linkedBox.currentValue.value)
        // A current value that ValueCoercion cannot turn into a Float is treated as the minimum.
        val actualValue = value ?: minVal

        // Reversed bounds are swapped so the range stays positive; for example, min 10, max 0 and
        // value 2.5 give 2.5 / 10 = 0.25.
        val min = min(minVal, maxVal)
        val max = max(minVal, maxVal)

        // Normalize value to the 0.0-1.0 range
        // Avoid division by zero when min == max
        val range = max - min
        val ratio =
            if (min == max) {
                0f
            } else {
                ((actualValue - min).toFloat() / range).coerceIn(0f, 1f)
            }

        view.setValue(ratio)
    }
}
