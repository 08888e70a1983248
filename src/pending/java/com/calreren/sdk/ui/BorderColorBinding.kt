package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOScrollDirection
import com.calreren.sdk.box.params.JGOBoxType

object BorderColorBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        // Only pressable, scrolling or PDF boxes get a border color. Other views keep whatever
        // they had.
        if (linkedBox.isPressable ||
            linkedBox.scrollDirection != JGOScrollDirection.NONE ||
            linkedBox.boxType == JGOBoxType.PDF
        ) {
            view.setBorderColor(linkedBox.styleAttributes.borderColor.currentValue)
        }
    }
}
