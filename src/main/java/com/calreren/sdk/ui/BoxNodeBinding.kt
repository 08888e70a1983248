/*
 * Binds one NodeView to one JGOBox. bind ignores the keys it is given and runs the binding once,
 * right away, with both.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

class BoxNodeBinding(val view: NodeView, val box: JGOBox) :
    JGOViewBindings.AttributeBinder<JGOBox, NodeView> {
    override fun bind(vararg keys: JGONodeAttributeKey, binding: (NodeView, JGOBox) -> Unit) {
        binding(view, box)
    }
}
