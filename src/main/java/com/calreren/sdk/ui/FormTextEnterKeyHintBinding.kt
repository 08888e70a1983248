/*
 * Passes the box's current enter-key hint value to the text field view unchanged.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOAbstractFormTextBox

object FormTextEnterKeyHintBinding : (TextFieldView, JGOAbstractFormTextBox) -> Unit {

    override operator fun invoke(bind: TextFieldView, linkedBox: JGOAbstractFormTextBox) {
        bind.setEnterKeyHint(linkedBox.enterKeyHint.currentValue)
    }
}
