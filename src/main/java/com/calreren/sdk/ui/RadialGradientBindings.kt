/*
 * Registers RadialGradientBinding on an AttributeBinder for radial gradient boxes and views,
 * against the gradient colour, opacity, origin and radius keys.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.RadialGradientBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object RadialGradientBindings : (JGOViewBindings.AttributeBinder<RadialGradientBox, RadialGradientView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<RadialGradientBox, RadialGradientView>) {
        // Only the start and end colours, opacities, start point and radius are listed.
        // RadialGradientBinding reads all of these from the box on every call.
        binder.bind(
            JGONodeAttributeKey.GRADIENTBOX_START_COLOR,
            JGONodeAttributeKey.GRADIENTBOX_END_COLOR,
            JGONodeAttributeKey.GRADIENTBOX_START_OPACITY,
            JGONodeAttributeKey.GRADIENTBOX_END_OPACITY,
            JGONodeAttributeKey.GRADIENTBOX_START_X,
            JGONodeAttributeKey.GRADIENTBOX_START_Y,
            JGONodeAttributeKey.GRADIENTBOX_RADIUS,
            binding = RadialGradientBinding,
        )
    }
}
