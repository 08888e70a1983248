/*
 * Captures a signature from the layer named by parameter 0, which is resolved as a box and must be
 * a SignatureBox whose nodeView is a SignatureView. The result of that view's captureSignature is
 * returned. Each failed check, and any exception thrown by the capture, is logged as an error and
 * gives null.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.SignatureBox
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.SignatureView

class JGOADCaptureSignature(
    val params: ActionParams
) : ActionHandler {
    override suspend fun perform(services: SdkServices): String? {
        val value = params.createValueProvider(0).getValue(JGONodeAttributeValueType.BoxType)
        // A null value means no layer was resolved, and any other type that is not a SignatureBox
        // is rejected, so target is smart-cast to SignatureBox in the else branch.
        val target = when (value) {
            null -> {
                services.logger.error("JGOADCaptureSignature", null) {
                    "Target layer not found"
                }
                return null
            }
            !is SignatureBox -> {
                services.logger.error("JGOADCaptureSignature", null) {
                    "Target must be a signature layer"
                }
                return null
            }
            else -> value
        }

        // A target whose scene is not a SignatureView is treated as not visible and nothing is read.
        val scene = target.nodeView as? SignatureView
        if (scene == null) {
            services.logger.error("JGOADCaptureSignature", null) {
                "Target layer is not visible"
            }
            return null
        }

        val captureOptions = CaptureOptions.fromParams(params, 1)
        try {
            return scene.captureSignature(captureOptions)
        } catch (e: Throwable) {
            // Exceptions from the view are logged and reach the null return instead of leaving
            // perform.
            services.logger.error("JGOADCaptureSignature", e) {
                "Capture failed"
            }
        }
        return null
    }

    companion object
}
