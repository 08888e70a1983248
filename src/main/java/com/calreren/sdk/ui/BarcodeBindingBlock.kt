/*
 * Pairs barcode box attribute keys with the bindings that update a barcode view. Format and data
 * share one binding, and box color has its own.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.BarcodeBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

val BarcodeBindingBlock: JGOViewBindings.AttributeBinder<BarcodeBox, BarcodeView>.() -> Unit =
    {

        bind(JGONodeAttributeKey.BARCODEBOX_FORMAT, JGONodeAttributeKey.BARCODEBOX_DATA, binding = BarcodeFormatDataBinding)
        bind(JGONodeAttributeKey.BOX_COLOR, binding = BarcodeColorBinding)
    }
