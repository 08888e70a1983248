/*
 * Backs a barcode box whose format, data, color and max-brightness flag are attributes read from a
 * JGOBarcodeBoxModel and exposed through BarcodeViewModel. Besides binding a BarcodeView, it keeps
 * the scene brightness tracker in step with the box. A visibility change, a change to the
 * max-brightness attribute and disposal each recheck whether this box should hold a brightness
 * request.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOBarcodeBoxModel
import com.calreren.sdk.ui.BarcodeView
import com.calreren.sdk.ui.BarcodeViewModel
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.ViewLinker

class BarcodeBox(params: JGOBox.Parameters<JGOBarcodeBoxModel>) : JGOBox(params),
    BarcodeViewModel {
    /**
     * Format and data are created with null defaults, while color and maxBrightness get "#000000"
     * and false.
     */
    override val barcodeFormat = createAttribute(params.model.format, JGONodeAttributeKey.BARCODEBOX_FORMAT, JGONodeAttributeValueType.StringType, null)
    override val data = createAttribute(params.model.data, JGONodeAttributeKey.BARCODEBOX_DATA, JGONodeAttributeValueType.StringType, null)
    override val color = createAttribute(params.model.color, JGONodeAttributeKey.BOX_COLOR, JGONodeAttributeValueType.StringType, "#000000")
    override val maxBrightness = createAttribute(params.model.maxBrightness, JGONodeAttributeKey.BARCODEBOX_MAX_BRIGHTNESS, JGONodeAttributeValueType.BooleanType, false)

    override fun onVisibilityChanged() {
        updateBrightnessRequest()
        super.onVisibilityChanged()
    }

    /**
     * The brightness check runs only for BARCODEBOX_MAX_BRIGHTNESS, and only after JGOBox has
     * handled the change.
     */
    override fun handleAttributeChange(key: JGONodeAttributeKey, silent: Boolean) {
        super.handleAttributeChange(key, silent)
        if (key == JGONodeAttributeKey.BARCODEBOX_MAX_BRIGHTNESS) {
            updateBrightnessRequest()
        }
    }

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.BARCODEBOX_FORMAT -> barcodeFormat
            JGONodeAttributeKey.BARCODEBOX_DATA -> data
            JGONodeAttributeKey.BOX_COLOR -> color
            JGONodeAttributeKey.BARCODEBOX_MAX_BRIGHTNESS -> maxBrightness
            else -> super.findAttribute(attrKey)
        }
    }

    override fun setLinkedView(view: NodeView) {
        val barcodeView = view as BarcodeView
        ViewLinker.bind(this, barcodeView)
    }

    /**
     * The box is added to activeBoxes, and the tracker's visible value is set to true, only when
     * maxBrightness is true and the box is effectively visible. In every other case release(this)
     * is called, so either hiding the box or clearing the flag takes the release path.
     */
    fun updateBrightnessRequest() {
        if (maxBrightness.currentValue && isEffectivelyVisible()) {
            val brightness = params.scene.context.brightness
            brightness.activeBoxes.add(this)
            brightness.visible.value = true
        } else {
            params.scene.context.brightness.release(this)
        }
    }

    /**
     * Base disposal runs first, then release(this) is called whatever the flag or visibility was
     * at that moment.
     */
    override fun dispose() {
        super.dispose()
        params.scene.context.brightness.release(this)
    }
}
