/*
 * Holds a text field's content, color, font, keyboard setup, placeholder, enter key hint, and
 * secure and editable flags as Compose state. The view model writes each field through its own
 * TextFieldView setter, and the composable reads them on recomposition. No setter reads or changes
 * any other field.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.box.JGOEnterKeyHint
import com.calreren.sdk.box.params.JGOFontParams
import com.calreren.sdk.box.params.JGOPlaceholderDescription
import com.calreren.sdk.box.params.JGOTextInputConfiguration
import com.calreren.sdk.ui.JGOTextFieldViewModel
import com.calreren.sdk.ui.TextFieldView
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

/**
 * View state structure to manage TextFieldView properties
 * Constructor args:
 *  - Object reference to view model (generic)
 */
class TextFieldViewState: BaseViewState<JGOTextFieldViewModel>, TextFieldView {
    val textColor = mutableStateOf<HexColor>(CommonTimes.first)
    /**
     * Starts non-null, but setText may store null, so readers must handle both cases.
     */
    val text = mutableStateOf<String?>("")
    val secure = mutableStateOf<Boolean>(false)
    /**
     * keyboardParams and fontParams start at their DEFAULT values, but setTextStyle and setFont
     * accept null and store it as is.
     */
    val keyboardParams = mutableStateOf<JGOTextInputConfiguration?>(JGOTextInputConfiguration.DEFAULT)
    val placeholderStyle = mutableStateOf<JGOPlaceholderDescription?>(null)
    val fontParams = mutableStateOf<JGOFontParams?>(JGOFontParams.DEFAULT)
    /**
     * NONE until setEnterKeyHint runs.
     */
    val enterKeyHint = mutableStateOf<JGOEnterKeyHint>(JGOEnterKeyHint.NONE)
    /**
     * Starts true; setEnabled writes here rather than to the inherited enabled, which starts
     * false.
     */
    val editable = mutableStateOf<Boolean>(true)

    constructor(viewModel: JGOTextFieldViewModel) : super(viewModel)

    override fun setEnterKeyHint(enterKeyHint: JGOEnterKeyHint) {
        this.enterKeyHint.value = enterKeyHint
    }

    override fun setTextStyle(textInputConfig: JGOTextInputConfiguration?) {
        keyboardParams.value = textInputConfig
    }

    override fun setTextColor(color: HexColor) {
        textColor.value = color
    }

    override fun setFont(fontParams: JGOFontParams?) {
       this.fontParams.value = fontParams
    }

    override fun setSecure(secure: Boolean) {
        this.secure.value = secure
    }

    override fun setEnabled(editable: Boolean) {
        this.editable.value = editable
    }

    override fun setPlaceholderStyle(placeholderDescription: JGOPlaceholderDescription?) {
        this.placeholderStyle.value = placeholderDescription
    }

    override fun setText(text : String?) {
        this.text.value = text
    }
}
