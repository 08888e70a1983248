package com.calreren.sdk.ui

import com.calreren.sdk.box.SignatureBox
import com.calreren.sdk.parsers.JGOExpressionContext

object SignatureColorBinding : (TextView2, SignatureBox) -> Unit {
    override fun invoke(
        view: TextView2,
        linkedBox: SignatureBox,
    ) {
        val styleAttributes = linkedBox.styleAttributes
        // The foreground color is evaluated with an empty expression context and applied as the
        // fill.
        view.setFill(
            styleAttributes.fgColor(
                JGOExpressionContext.EMPTY,
            ),
        )
    }
}
