/*
 * Copies the box's current accessibility label and its role into the view as a single
 * accessibility-traits object.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

object AccessibilityBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        view.setAccessibility(
            JGOAccessibilityTraits(
                label = linkedBox.accessibilityLabel.currentValue,
                role = linkedBox.accessibilityRole,
            ),
        )
    }
}
