package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.EditableView
import com.calreren.sdk.ui.PdfViewModel

/**
 * View state structure to manage EditableView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class ButtonViewState: BaseViewState<PdfViewModel>, EditableView {
    /**
     * Null until setValue is called, and setValue(null) clears it again.
     */
    val label = mutableStateOf<String?>(null)
    /**
     * Defaults to true, unlike the inherited enabled flag, which starts false.
     */
    val checked = mutableStateOf<Boolean>(true)
    val pressedState = mutableStateOf<Boolean>(false)

    constructor(viewModel: PdfViewModel) : super(viewModel)

    override fun setValue(value: String?) {
        label.value = value
    }

    override fun setInputState(
        enabled: Boolean,
        editable: Boolean
    ) {
        checked.value = enabled
        pressedState.value = editable
    }
}
