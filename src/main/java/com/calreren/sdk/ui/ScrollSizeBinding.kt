package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOScrollDirection

/**
 * Sets the content size along the scroll direction (the box's own size when it doesn't scroll); skipped for
 * scrollable replicators.
 */
object ScrollSizeBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        if (view is LayoutView) {
            // Scrollable replicators are skipped entirely, leaving their content size untouched.
            val isScrollable = linkedBox is JGOReplicatorBox && linkedBox.isScrollable()
            if (!isScrollable) {
                // Vertical keeps the box width and uses the farthest child extent for height.
                // Horizontal mirrors this. NONE keeps both box sizes; any other direction uses both extents.
                when (linkedBox.getScrollDirection()) {
                    JGOScrollDirection.VERTICAL -> view.setSize(
                        linkedBox.sizeAttributes.boundsWidth.currentValue,
                        linkedBox.maxChildExtentY.currentValue,
                    )
                    JGOScrollDirection.HORIZONTAL -> view.setSize(
                        linkedBox.maxChildExtentX.currentValue,
                        linkedBox.sizeAttributes.boundsHeight.currentValue,
                    )
                    JGOScrollDirection.NONE -> view.setSize(
                        linkedBox.sizeAttributes.boundsWidth.currentValue,
                        linkedBox.sizeAttributes.boundsHeight.currentValue,
                    )
                    else -> view.setSize(
                        linkedBox.maxChildExtentX.currentValue,
                        linkedBox.maxChildExtentY.currentValue,
                    )
                }
            }
        }
    }
}
