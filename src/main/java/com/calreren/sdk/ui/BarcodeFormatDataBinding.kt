/*
 * Reads the format and data of a barcode box and passes both to the view in a single setBarcode
 * call.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.BarcodeBox
import com.calreren.sdk.box.JGOBarcodeFormat

object BarcodeFormatDataBinding :
    (BarcodeView, BarcodeBox) -> Unit {

    override operator fun invoke(bind: BarcodeView, linkedBox: BarcodeBox) {
        val format = linkedBox.barcodeFormat.value
        // The format is matched against each entry's jsonValue, ignoring case, so "qr" and "QR"
        // are the same; a null or unknown format falls back to QR.
        val format2 = JGOBarcodeFormat.entries.firstOrNull { it.jsonValue.equals(format, true) } ?:
            JGOBarcodeFormat.QR
        // Null data is sent as an empty string, so setBarcode always gets non-null text.
        bind.setBarcode(format2, linkedBox.data.value ?: "")
    }
}
