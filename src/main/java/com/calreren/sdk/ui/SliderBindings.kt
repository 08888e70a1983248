/*
 * Wires the slider box's attributes to three bindings: style keys to SliderStyleBinding, the
 * enabled flag to SliderEnabledBinding, and value-related keys to SliderValueBinding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSliderBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object SliderBindings :
    (JGOViewBindings.AttributeBinder<JGOSliderBox, SliderView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<JGOSliderBox, SliderView>) {
        // The min and max value keys are listed here and again for SliderValueBinding, so a change
        // to either key re-runs both the style and value bindings.
        binder.bind(
            JGONodeAttributeKey.SLIDERBOX_THUMB_RADIUS,
            JGONodeAttributeKey.SLIDERBOX_TRACK_HEIGHT,
            JGONodeAttributeKey.SLIDERBOX_MIN_VALUE,
            JGONodeAttributeKey.SLIDERBOX_MAX_VALUE,
            JGONodeAttributeKey.SLIDERBOX_THUMB_COLOR,
            JGONodeAttributeKey.SLIDERBOX_MIN_TRACK_COLOR,
            JGONodeAttributeKey.SLIDERBOX_MAX_TRACK_COLOR,
            JGONodeAttributeKey.BOX_ORIENTATION,
            binding = SliderStyleBinding,
        )
        // The enabled flag is bound on its own to a separate binding.
        binder.bind(
            JGONodeAttributeKey.FORMFIELDBOX_ENABLED,
            binding = SliderEnabledBinding,
        )

        // A current value, minimum value or maximum value change re-runs SliderValueBinding.
        binder.bind(
            JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE,
            JGONodeAttributeKey.SLIDERBOX_MIN_VALUE,
            JGONodeAttributeKey.SLIDERBOX_MAX_VALUE,
            binding = SliderValueBinding,
        )
    }
}
