/*
 * Resolves the box's font attributes into font parameters and applies them to the text field view.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOAbstractFormTextBox
import com.calreren.sdk.parsers.JGOExpressionContext

object FormTextFontBinding : (TextFieldView, JGOAbstractFormTextBox) -> Unit {

    override operator fun invoke(bind: TextFieldView, linkedBox: JGOAbstractFormTextBox) {
        val fontAttrs = linkedBox.fontAttributes
        // JGOExpressionContext.EMPTY is passed here rather than a context from the caller.
        val fontParams = fontAttrs.resolveParams(JGOExpressionContext.EMPTY)
        bind.setFont(fontParams)
    }
}
