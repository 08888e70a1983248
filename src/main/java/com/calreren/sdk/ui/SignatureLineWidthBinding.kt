package com.calreren.sdk.ui

import com.calreren.sdk.box.SignatureBox

object SignatureLineWidthBinding : (TextView2, SignatureBox) -> Unit {
    override fun invoke(
        view: TextView2,
        linkedBox: SignatureBox,
    ) {
        // Both widths are sent together, so changing either one resends both.
        view.setOffset(
            linkedBox.minLineWidth.currentValue.toFloat(),
            linkedBox.maxLineWidth.currentValue.toFloat(),
        )
    }
}
