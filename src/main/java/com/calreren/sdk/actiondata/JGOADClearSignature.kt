package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.SignatureBox
import com.calreren.sdk.ui.SignatureView
import com.calreren.sdk.box.params.JGONodeAttributeValueType

// Clears the drawing of the target signature layer.
class JGOADClearSignature(
    private val params: ActionParams
): ActionHandler {
    override suspend fun perform(context: JGOSdkServices) {
        val box: JGOBox = params.createValueProvider(0).getValue(JGONodeAttributeValueType.BoxType) ?: run {

            context.logger.error("JGOADClearSignature") { "Target layer not found" }
            return
        }
        // Any other layer type is logged and left unchanged.
        if (box !is SignatureBox) {
            context.logger.error("JGOADClearSignature") { "Target must be a signature layer" }
            return
        }

        box.isBlank.value = true
        // The bound view is cleared only when it is a signature view; otherwise only the blank
        // flag changes.
        (box.nodeView as? SignatureView)?.clear()
    }

    companion object
}
