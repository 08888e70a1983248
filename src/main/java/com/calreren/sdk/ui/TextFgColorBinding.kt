/*
 * Inside apply on the box's style attributes, resolves the foreground colour against an empty
 * expression context and passes it to the view through setTextBoxColor.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOTextBox
import com.calreren.sdk.parsers.JGOExpressionContext

object TextFgColorBinding : (TextBoxView, JGOTextBox) -> Unit {
    override fun invoke(bind: TextBoxView, linkedBox: JGOTextBox) {
        linkedBox.styleAttributes.apply {
            bind.setTextBoxColor(fgColor(JGOExpressionContext.EMPTY))
        }
    }
}
