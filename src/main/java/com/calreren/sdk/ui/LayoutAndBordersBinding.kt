/*
 * Rebuilds the view's layout and border parameters from the box and hands both to setPadding in
 * one call.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.util.HexColor

object LayoutAndBordersBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        // Active boxes get relative layout params built from the box itself. Inactive ones get
        // absolute params from the current bounds plus the box's edges.
        val layoutParams = if (linkedBox.isActive()) {
            LayoutParams.RelativeLayout(linkedBox)
        } else {
            val l = linkedBox.sizeAttributes.boundsLeft.currentValue
            val t = linkedBox.sizeAttributes.boundsTop.currentValue
            val w = linkedBox.sizeAttributes.boundsWidth.currentValue
            val h = linkedBox.sizeAttributes.boundsHeight.currentValue
            LayoutParams.AbsoluteLayout(l, t, w, h, Edges.fromBox(linkedBox))
        }
        // Each border color string goes through HexColor.parseOrNull, so a side whose string
        // yields null keeps a null color instead of a default.
        val borderParams = BorderParams(
            left = linkedBox.borders.borderLeft.currentValue,
            top = linkedBox.borders.borderTop.currentValue,
            right = linkedBox.borders.borderRight.currentValue,
            bottom = linkedBox.borders.borderBottom.currentValue,
            leftColor = HexColor.parseOrNull(linkedBox.borders.borderColorLeft.currentValue),
            topColor = HexColor.parseOrNull(linkedBox.borders.borderColorTop.currentValue),
            rightColor = HexColor.parseOrNull(linkedBox.borders.borderColorRight.currentValue),
            bottomColor = HexColor.parseOrNull(linkedBox.borders.borderColorBottom.currentValue),
        )
        view.setPadding(layoutParams, borderParams)
    }
}
