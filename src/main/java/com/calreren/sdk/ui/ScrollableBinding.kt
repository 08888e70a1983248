/*
 * Passes whether the box is pressable, and whether it has a background but sits outside any
 * pressable.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

object ScrollableBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        view.setScrollable(
            linkedBox.isPressable(),
            linkedBox.hasBackground() && !linkedBox.isInsidePressable(),
        )
    }
}
