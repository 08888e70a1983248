/*
 * Holds a text box's text parameters and color as Compose state that the view model sets through
 * TextBoxView.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.ui.TextBoxView
import com.calreren.sdk.ui.TextViewModel
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

/**
 * View state structure to manage TextBoxView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class TextBoxViewState: BaseViewState<TextViewModel>, TextBoxView {
    /**
     * Null until setOnTextChange stores a TextParams; readers must handle null.
     */
    val textBoxState = mutableStateOf<JGOTextBox.TextParams?>(null)
    /**
     * Starts at CommonTimes.first, the same default as the inherited color fields.
     */
    val textBoxColor = mutableStateOf<HexColor>(CommonTimes.first)

    constructor(viewModel: TextViewModel) : super(viewModel)

    override fun setOnTextChange(onTextChange: JGOTextBox.TextParams?) {
        textBoxState.value = onTextChange
    }

    override fun setTextBoxColor(color: HexColor) {
        textBoxColor.value = color
    }

}
