/*
 * Asks for camera permission, then shows a photo capture dialog and returns the path it yields. It
 * returns null when the permission lacks foreground access or the capture throws.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.JGODialog

class JGOADCapturePhoto(
    val params: ActionParams
) : ActionHandler {
    override suspend fun perform(services: SdkServices): String? {
        val permissionLevel = services.permissionPrompts.requestPermission(
            JGOAppPermission.CAMERA
        )
        // Only foreground access is needed; without it the action ends before any dialog is shown.
        if (!permissionLevel.includesForegroundAccess) {
            services.logger.warn("JGOADCapturePhoto", null) {
                "Camera permission denied"
            }
            return null
        }

        try {
            return services.dialogs.await(
                JGODialog.CapturePhoto(CaptureOptions.fromParams(params, 0))
            ).also { path ->
                services.logger.warn("JGOADCapturePhoto", null) {
                    "Captured: $path"
                }
            }
        } catch (e: Throwable) {
            // Any Throwable from the dialog is logged here instead of propagated, so the method
            // falls through to the null return below.
            services.logger.warn("JGOADCapturePhoto", e) {
                "Capture failed"
            }
        }

        return null
    }

    companion object
}
