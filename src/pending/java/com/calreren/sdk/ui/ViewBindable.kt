package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox

/**
 * An interface for Boxes to define bindings for a View.
 *
 * Boxes implement this interface to allow them to be attached to a View.
 * When a view is bound, the box will be configured with the necessary
 * bindings for the view.
 */
interface ViewBindable<ViewT : BaseView> {
    /**
     * Attaches the box to the given view and configures bindings.
     *
     * @param view The view to attach to.
     */
    @Suppress("UNCHECKED_CAST")
    fun setLinkedView(view: ViewT) {
        // Every implementer must be a JGOBox, or this cast throws ClassCastException.
        val box = this as JGOBox
        box.scene = view

        (JGOViewBindings.commonBindings as JGOViewBindings.Bindings<JGOBox, ViewT>).configure(
            BoxNodeBinding(view, box),
        )

        // Common bindings are configured first. A box type with no entry in typeBindings gets only
        // the common bindings.
        val boxType = box.boxType
        (JGOViewBindings.typeBindings[boxType] as JGOViewBindings.Bindings<JGOBox, ViewT>?)?.let {
            it.configure(BoxNodeBinding(view, box))
        }
    }

    fun release()
}
