/*
 * Box for a signature pad that exposes stroke-width bounds from its model and a blank flag. The
 * minimum and maximum widths are finite floats that default to 1 and 4. isBlank is not bound to
 * the model and starts as true; onDraw clears it and release sets it back, so it shows whether
 * anything has been drawn since the last release.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.network.models.JGOSignatureBoxModel
import com.calreren.sdk.ui.SignatureViewModel

class SignatureBox(
    params: JGOBox.Parameters<JGOSignatureBoxModel>,
) : JGOBox(params), SignatureViewModel {
    val minLineWidth = createAttribute(
        model = params.model.minLineWidth,
        key = JGONodeAttributeKey.SIGNATURE_MIN_LINE_WIDTH,
        type = JGONodeAttributeValueType.FiniteFloatType,
        defaultValue = 1f,
    )

    val maxLineWidth = createAttribute(
        model = params.model.maxLineWidth,
        key = JGONodeAttributeKey.SIGNATURE_MAX_LINE_WIDTH,
        type = JGONodeAttributeValueType.FiniteFloatType,
        defaultValue = 4f,
    )

    val isBlank = createUnboundAttribute(
        key = JGONodeAttributeKey.SIGNATURE_IS_BLANK,
        type = JGONodeAttributeValueType.BooleanType,
        defaultValue = true,
    )

    /**
     * Maps the three signature keys to their attributes and leaves every other key to the base
     * lookup.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when (attrKey) {
            JGONodeAttributeKey.SIGNATURE_MIN_LINE_WIDTH -> minLineWidth
            JGONodeAttributeKey.SIGNATURE_MAX_LINE_WIDTH -> maxLineWidth
            JGONodeAttributeKey.SIGNATURE_IS_BLANK -> isBlank
            else -> super.findAttribute(attrKey)
        }
    }

    override fun release() {
        // Detaches the view first and then marks the pad blank again.
        onViewDetached()
        isBlank.currentValue = true
    }

    override fun onDraw() {
        isBlank.currentValue = false
    }
}
