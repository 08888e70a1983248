/*
 * Mirrors the slider box's current enabled value onto the SliderView's enabled state.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOSliderBox

object SliderEnabledBinding : (SliderView, JGOSliderBox) -> Unit {
    override fun invoke(
        view: SliderView,
        linkedBox: JGOSliderBox,
    ) {
        view.setEnabled(linkedBox.enabled.currentValue)
    }
}
