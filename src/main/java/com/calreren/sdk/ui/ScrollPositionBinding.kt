/*
 * Moves a LayoutView to the box's current scroll X and Y. Views of any other type are left
 * untouched.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

object ScrollPositionBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        if (view is LayoutView) {
            view.setPosition(
                linkedBox.scrollX.currentValue.toFloat(),
                linkedBox.scrollY.currentValue.toFloat(),
            )
        }
    }
}
