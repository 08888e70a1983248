/*
 * Passes the signature box's current minimum and maximum line widths to the view in a single call,
 * converted to Float.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.SignatureBox

object SignatureLineWidthBinding : (SignatureView, SignatureBox) -> Unit {
    override fun invoke(
        view: SignatureView,
        linkedBox: SignatureBox,
    ) {
        view.setLineWidths(
            linkedBox.minLineWidth.currentValue.toFloat(),
            linkedBox.maxLineWidth.currentValue.toFloat(),
        )
    }
}
