/*
 * Applies the box's current style rotation to the view, as Double.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

object RotationBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        view.setRotation(linkedBox.styleAttributes.rotation.currentValue.toDouble())
    }
}
