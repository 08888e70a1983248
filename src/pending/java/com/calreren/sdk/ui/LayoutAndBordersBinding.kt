package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.util.HexColor

object LayoutAndBordersBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        // Active boxes get layout derived from the box. Inactive ones are pinned to their current
        // bounds.
        val layoutParams = if (linkedBox.isActive) {
            LayoutParams.RelativeLayoutParams(linkedBox)
        } else {
            val l = linkedBox.sizeAttributes.boundsLeft.currentValue
            val t = linkedBox.sizeAttributes.boundsTop.currentValue
            val w = linkedBox.sizeAttributes.boundsWidth.currentValue
            val h = linkedBox.sizeAttributes.boundsHeight.currentValue
            LayoutParams.AbsoluteLayoutParams(l, t, w, h, BoxLayoutSpec.from(linkedBox))
        }
        // A side whose color string does not parse gets a null color instead of failing.
        val borderParams = BorderParams(
            borderLeft = linkedBox.borders.borderLeft.currentValue,
            borderTop = linkedBox.borders.borderTop.currentValue,
            borderRight = linkedBox.borders.borderRight.currentValue,
            borderBottom = linkedBox.borders.borderBottom.currentValue,
            colorLeft = HexColor.parseOrNull(linkedBox.borders.borderColorLeft.currentValue),
            colorTop = HexColor.parseOrNull(linkedBox.borders.borderColorTop.currentValue),
            colorRight = HexColor.parseOrNull(linkedBox.borders.borderColorRight.currentValue),
            colorBottom = HexColor.parseOrNull(linkedBox.borders.borderColorBottom.currentValue),
        )
        // Layout and borders go to the view in one call.
        view.setPadding(layoutParams, borderParams)
    }
}
