/*
 * Builds capture options from action parameter position 0, then suspends until the select-image
 * dialog answers and returns its result.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.JGODialog

class JGOADSelectImage(val params: ActionParams) : ActionHandler {
    override suspend fun perform(sdk: SdkServices): String? = try {
        val options = CaptureOptions.fromParams(params, position = 0)
        sdk.dialogs.await(JGODialog.SelectImage(options)).also {
            sdk.logger.debug("JGOADSelectImage", null) { "Selected: $it" }
        }
    } catch (e: Throwable) {
        // Failures are logged with the throwable at debug level and yield null, so callers see no
        // exception.
        sdk.logger.debug("JGOADSelectImage", e) { "Selection failed" }
        null
    }

    companion object
}
