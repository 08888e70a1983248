package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOAbstractFormTextBox

internal object FormTextEnterKeyHintBinding : (FormTextBindScope, JGOAbstractFormTextBox) -> Unit {

    override operator fun invoke(bind: FormTextBindScope, linkedBox: JGOAbstractFormTextBox) {
        // The hint value is forwarded as-is, without mapping.
        bind.setEnterKeyHint(linkedBox.enterKeyHintAttribute.value)
    }
}
