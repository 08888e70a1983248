package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

/**
 * An interface for Boxes to define bindings for a View.
 *
 * Boxes implement this interface to allow them to be attached to a View.
 * When a view is bound, the box will be configured with the necessary
 * bindings for the view.
 */
interface ViewBindable<ViewT : NodeView> {
    /**
     * Attaches the box to the given view and configures bindings.
     *
     * @param view The view to attach to.
     */
    fun setLinkedView(view: NodeView) {
        // Every implementer must be a JGOBox, or this cast throws ClassCastException.
        ViewLinker.bind(this as JGOBox, view)
    }

    fun release() {
        (this as JGOBox).onViewDetached()
    }
}

object ViewLinker {
    @Suppress("UNCHECKED_CAST")
    fun bind(jgoNode: JGOBox, view: NodeView) {
        jgoNode.nodeView = view

        (JGOViewBindings.COMMON as JGOViewBindings.Bindings<JGOBox, NodeView>).configure(
            BoxNodeBinding(view, jgoNode),
        )

        // Common bindings are configured first. A box type with no entry in bindingsMap gets only
        // the common bindings.
        (JGOViewBindings.bindingsMap[jgoNode.boxType] as JGOViewBindings.Bindings<JGOBox, NodeView>?)?.let {
            it.configure(BoxNodeBinding(view, jgoNode))
        }
    }
}
