/*
 * Sets the border color only for boxes that are pressable, scroll in some direction, or are PDF
 * boxes. Other boxes leave the view's border color unchanged.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOScrollDirection
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

object BorderColorBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        if (linkedBox.isPressable() ||
            linkedBox.getScrollDirection() != JGOScrollDirection.NONE ||
            linkedBox.boxType == JGOBoxType.PDF
        ) {
            // When parsing yields null, CommonTimes.first is used instead.
            view.setBorderColor(HexColor.parseOrNull(linkedBox.styleAttributes.borderColor.currentValue) ?: CommonTimes.first)
        }
    }
}
