/*
 * Builds capture options from action parameter position 0, waits on the select-document dialog,
 * logs and returns its string result, and returns null when anything fails.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ui.CaptureOptions
import com.calreren.sdk.ui.JGODialog

class JGOADSelectDocument(val params: ActionParams) : ActionHandler {
    override suspend fun perform(sdk: SdkServices): String? = try {
        val options = CaptureOptions.fromParams(params, position = 0)
        sdk.dialogs.await(JGODialog.SelectDocument(options)).also {
            sdk.logger.debug("JGOADSelectDocument", null) { "Selected: $it" }
        }
    } catch (e: Throwable) {
        sdk.logger.debug("JGOADSelectDocument", e) { "Selection failed" }
        null
    }

    companion object
}
