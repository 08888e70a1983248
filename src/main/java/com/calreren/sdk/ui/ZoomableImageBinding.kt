/*
 * Starts the animation on an AnimatedView that is showing a ZoomableImageBox.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOImageBox
import com.calreren.sdk.box.ZoomableImageBox

object ZoomableImageBinding : (NodeView, JGOImageBox) -> Unit {
    override operator fun invoke(view: NodeView, box: JGOImageBox) {
        if (box is ZoomableImageBox) {
            // Acts only after stateApplied is true, and only for an AnimatedView. A plain
            // JGOImageBox or any other view does nothing.
            if (box.stateApplied && view is AnimatedView) {
                // Pan and zoom are read but not passed to the view
                box.panX.currentValue.toFloat()
                box.panY.currentValue.toFloat()
                box.zoom.currentValue.toFloat()
                view.startAnimation()
            }
        }
    }
}
