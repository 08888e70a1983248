/*
 * Returns Scanned: plus the barcode's raw value; a null raw value prints as null.
 */
package com.calreren.sdk.android.ui

import com.google.mlkit.vision.barcode.common.Barcode

class ScannedResultMessage(private val result: Barcode) : () -> String {
    override fun invoke(): String = "Scanned: ${result.rawValue}"
}
