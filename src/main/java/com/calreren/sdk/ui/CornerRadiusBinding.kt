/*
 * Sets the view's single corner radius from the box's current style value, as Float.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

object CornerRadiusBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        view.setCornerRadius(linkedBox.styleAttributes.cornerRadius.currentValue.toFloat())
    }
}
