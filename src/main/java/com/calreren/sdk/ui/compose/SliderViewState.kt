/*
 * Mirrors a slider's style, enabled flag and current value as Compose state that the view model
 * writes through SliderView.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOSliderBox
import com.calreren.sdk.ui.SliderView
import com.calreren.sdk.ui.SliderViewModel

/**
 * View state structure to manage SliderView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class SliderViewState: BaseViewState<SliderViewModel>, SliderView {
    val style = mutableStateOf<JGOSliderBox.Style?>(null)
    /**
     * Starts true and is separate from the inherited enabled, which starts false; setEnabled
     * writes only this one.
     */
    val sliderEnabled = mutableStateOf<Boolean>(true)
    val sliderProgress = mutableStateOf<Float>(0f)

    constructor(viewModel: SliderViewModel) : super(viewModel)

    override fun setOnChange(onChange: JGOSliderBox.Style?) {
        style.value = onChange
    }

    override fun setEnabled(enabled: Boolean) {
        sliderEnabled.value = enabled
    }

    override fun setValue(value: Float) {
        sliderProgress.value = value
    }
}
