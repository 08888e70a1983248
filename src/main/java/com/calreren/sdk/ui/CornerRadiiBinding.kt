/*
 * Passes the box's four current corner radii to the view as one Corners object, in top-left,
 * top-right, bottom-left, bottom-right order.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.Corners

object CornerRadiiBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        view.setCorners(
            Corners(
                linkedBox.roundedCorners.topLeft.currentValue,
                linkedBox.roundedCorners.topRight.currentValue,
                linkedBox.roundedCorners.bottomLeft.currentValue,
                linkedBox.roundedCorners.bottomRight.currentValue,
            ),
        )
    }
}
