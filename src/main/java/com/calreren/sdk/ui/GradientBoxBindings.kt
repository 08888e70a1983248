/*
 * Registers GradientBoxBinding on an AttributeBinder for gradient boxes in clickable views,
 * against the linear gradient's angle, colour and opacity keys.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOGradientBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

object GradientBoxBindings : (JGOViewBindings.AttributeBinder<JGOGradientBox, ClickableView>) -> Unit {
    override fun invoke(binder: JGOViewBindings.AttributeBinder<JGOGradientBox, ClickableView>) {
        // A single shared binding means any of these five keys leads to the full
        // GradientParameters being rebuilt from the box.
        binder.bind(
            JGONodeAttributeKey.GRADIENTBOX_ANGLE,
            JGONodeAttributeKey.GRADIENTBOX_START_COLOR,
            JGONodeAttributeKey.GRADIENTBOX_END_COLOR,
            JGONodeAttributeKey.GRADIENTBOX_START_OPACITY,
            JGONodeAttributeKey.GRADIENTBOX_END_OPACITY,
            binding = GradientBoxBinding,
        )
    }
}
