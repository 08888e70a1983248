/*
 * Bindings that each copy one property of a form text box onto its TextFieldView. Each reads the
 * box's current value at call time, so calling it again refreshes the view.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOAbstractFormTextBox
import com.calreren.sdk.parsers.JGOExpressionContext

object FormTextEnabledBinding : (TextFieldView, JGOAbstractFormTextBox) -> Unit {
    override operator fun invoke(bind: TextFieldView, linkedBox: JGOAbstractFormTextBox) {
        bind.setEnabled(linkedBox.enabled.currentValue)
    }
}

object FormTextColorBinding : (TextFieldView, JGOAbstractFormTextBox) -> Unit {
    override operator fun invoke(bind: TextFieldView, linkedBox: JGOAbstractFormTextBox) {
        // The colour is evaluated with the empty expression context; no other context is passed.
        bind.setTextColor(linkedBox.styleAttributes.fgColor(JGOExpressionContext.EMPTY))
    }
}

object FormTextCurrentValueBinding : (TextFieldView, JGOAbstractFormTextBox) -> Unit {
    override operator fun invoke(bind: TextFieldView, linkedBox: JGOAbstractFormTextBox) {
        bind.setText(linkedBox.currentValue.currentValue)
    }
}

/** An invalid field shows the error mark. */
object FormTextValidBinding : (TextFieldView, JGOAbstractFormTextBox) -> Unit {
    override operator fun invoke(bind: TextFieldView, linkedBox: JGOAbstractFormTextBox) {
        // Only an explicit false counts as invalid, so a null validity leaves the flag off.
        bind.setSecure(linkedBox.validationAttributes.valid.currentValue == false)
    }
}
