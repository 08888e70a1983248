/*
 * Adds zoom and pan attributes to an image box, makes them findable by key, and saves and restores
 * them as instance state. Restoring goes through setTransform, which writes pan X, pan Y and zoom
 * first and then reports a change for each key. stateApplied records that a saved state reached
 * this box. Keys other than the three zoom and pan keys fall through to the parent's lookup.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOImageBoxModel
import com.calreren.sdk.ui.AnimatedView
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.ZoomableImageViewModel

class ZoomableImageBox(
    parameters: JGOBox.Parameters<JGOImageBoxModel>
) : JGOImageBox(parameters), ZoomableImageViewModel  {
    // Set once a saved instance state has been applied to this box.
    var stateApplied = false

    /**
     * Zoom starts at 1 with FloatType; both pans below start at 0 with UFloatType.
     */
    val zoom: JGONodeAttribute<Float, JGOBox> = createUnboundAttribute(
        JGONodeAttributeKey.IMAGEBOX_ZOOM,
        JGONodeAttributeValueType.FloatType,
        1f
    )

    val panX: JGONodeAttribute<Float, JGOBox> = createUnboundAttribute(
        JGONodeAttributeKey.IMAGEBOX_PAN_X,
        JGONodeAttributeValueType.UFloatType,
        0f
    )

    val panY: JGONodeAttribute<Float, JGOBox> = createUnboundAttribute(
        JGONodeAttributeKey.IMAGEBOX_PAN_Y,
        JGONodeAttributeValueType.UFloatType,
        0f
    )

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.IMAGEBOX_ZOOM -> zoom
            JGONodeAttributeKey.IMAGEBOX_PAN_X -> panX
            JGONodeAttributeKey.IMAGEBOX_PAN_Y -> panY
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * A snapshot of the three current values, read back by restoreInstanceState.
     */
    override fun instanceState(): JGOBoxInstanceState =
        JGOZoomableImageBoxState(
            x = panX.currentValue,
            y = panY.currentValue,
            zoom = zoom.currentValue
        )

    override fun restoreInstanceState(state: JGOBoxInstanceState) {
        // A state of any other type is ignored, and stateApplied keeps its old value.
        when (state) {
            is JGOZoomableImageBoxState -> {
                setTransform(state.x, state.y, state.zoom)
                stateApplied = true
            }
            else -> {}
        }
    }

    /**
     * All three values are written before the view is told of the change.
     */
    override fun setTransform(x: Float, y: Float, zoom: Float) {
        panX.currentValue = x
        panY.currentValue = y
        this.zoom.currentValue = zoom
        // The change calls run in the order pan X, pan Y, zoom, each with false as the value.
        for (key in arrayOf(JGONodeAttributeKey.IMAGEBOX_PAN_X, JGONodeAttributeKey.IMAGEBOX_PAN_Y, JGONodeAttributeKey.IMAGEBOX_ZOOM)) {
            onAttributeChanged(key, false)
        }
    }

    override fun setLinkedView(view: NodeView) {
        // Throws ClassCastException if the view is not an AnimatedView.
        super.setLinkedView(view as AnimatedView)
    }
}
