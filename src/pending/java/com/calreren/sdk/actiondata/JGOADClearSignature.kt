package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.SignatureBox
import com.calreren.sdk.ui.JGOFormSubmitBox

// Clears the drawing of the target signature layer.
internal class JGOADClearSignature(
    private val params: ActionParams
): ActionHandler {
    override suspend fun perform(context: JGOSdkServices) {
        val box: JGOBox = q.W0(params.createValueProvider(0)) ?: run {

            context.logger.e("JGOADClearSignature") { "Target layer not found" }
            return
        }
        // Any other layer type is logged and left unchanged.
        if (box !is SignatureBox) {
            context.logger.e("JGOADClearSignature") { "Target must be a signature layer" }
            return
        }

        box.isBlank.value = true
        // The scene is cleared only when it is a form-submit box; otherwise only the blank flag
        // changes.
        if (box.scene is JGOFormSubmitBox) {
            box.scene.clear()
        }
    }

    companion object
}
