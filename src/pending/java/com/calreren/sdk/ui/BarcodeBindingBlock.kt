package com.calreren.sdk.ui

import com.calreren.sdk.box.BarcodeBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

internal val BarcodeBindingBlock: JGOViewBindings.Binding<BarcodeBox, BarcodeView>.() -> Unit =
    {

        bind(JGONodeAttributeKey.BARCODEBOX_FORMAT, JGONodeAttributeKey.BARCODEBOX_DATA, handler = BarcodeFormatDataBinding)
        bind(JGONodeAttributeKey.BOX_COLOR, handler = BarcodeColorBinding)
    }
