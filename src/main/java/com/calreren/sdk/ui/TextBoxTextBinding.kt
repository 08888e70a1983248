/*
 * Builds the text box's text parameters against an empty expression context and passes them to the
 * view through setOnTextChange.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.parsers.JGOExpressionContext

object TextBoxTextBinding : (TextBoxView, JGOTextBox) -> Unit {
    override fun invoke(bind: TextBoxView, linkedBox: JGOTextBox) {
        bind.setOnTextChange(linkedBox.getTextParams(JGOExpressionContext.EMPTY))
    }
}
