/*
 * Mirrors a switch's style, checked flag and enabled flag as Compose state that the view model
 * writes through SwitchView and composables read on recomposition.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOSwitchBox
import com.calreren.sdk.ui.SwitchView
import com.calreren.sdk.ui.SwitchViewModel

/**
 * View state structure to manage SwitchView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class SwitchViewState: BaseViewState<SwitchViewModel>, SwitchView {
    val style = mutableStateOf<JGOSwitchBox.Style?>(null)
    /**
     * Starts true and is kept apart from the inherited enabled, which starts false; setEnabled
     * writes only this field.
     */
    val switchEnabled = mutableStateOf<Boolean>(true)
    val switchChecked = mutableStateOf<Boolean>(false)

    constructor(viewModel: SwitchViewModel) : super(viewModel)

    override fun setOnToggle(onToggle: JGOSwitchBox.Style?) {
        style.value = onToggle
    }

    override fun setChecked(checked: Boolean) {
        switchChecked.value = checked
    }

    override fun setEnabled(enabled: Boolean) {
        switchEnabled.value = enabled
    }

}
