package com.calreren.sdk.ui

import com.calreren.sdk.box.SignatureBox
import com.calreren.sdk.parsers.JGOExpressionContext

object SignatureColorBinding : (SignatureView, SignatureBox) -> Unit {
    override fun invoke(
        view: SignatureView,
        linkedBox: SignatureBox,
    ) {
        val styleAttributes = linkedBox.styleAttributes
        // The foreground color is evaluated with an empty expression context and applied as the
        // pen color.
        view.setPenColor(
            styleAttributes.fgColor(
                JGOExpressionContext.EMPTY,
            ),
        )
    }
}
