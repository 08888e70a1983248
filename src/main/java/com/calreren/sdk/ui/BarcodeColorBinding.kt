/*
 * Sets a barcode view's background from the box's color string. It falls back to
 * CommonTimes.second when the string does not parse as a hex color.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.BarcodeBox
import com.calreren.sdk.util.HexColor
import com.calreren.sdk.util.CommonTimes

object BarcodeColorBinding :
    (BarcodeView, BarcodeBox) -> Unit {

    override operator fun invoke(bind: BarcodeView, linkedBox: BarcodeBox) {
        bind.setBackground(
            HexColor.parseOrNull(
                linkedBox.color.value
            )
                ?: CommonTimes.second
        )
    }
}
