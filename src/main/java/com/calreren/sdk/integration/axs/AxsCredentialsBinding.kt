/*
 * Reads the AXS client ID and secret from scene globals into the extension, then calls initSDK
 * when both are present.
 */
package com.calreren.sdk.integration.axs

import com.calreren.sdk.box.SceneGlobals

class AxsCredentialsBinding(private val extension: JGOAXSExtension) :
    Function1<SceneGlobals, Unit> {
    override fun invoke(globals: SceneGlobals) {
        extension.clientId = globals.getValue2("AXS_CLIENT_ID")?.toString()
        extension.clientSecret = globals.getValue2("AXS_CLIENT_SECRET")?.toString()

        // Both values must be non-blank, and the fields are overwritten before this check, so a
        // missing value clears an earlier one.
        if (!extension.clientId.isNullOrBlank() && !extension.clientSecret.isNullOrBlank()) {
            extension.logger.info("JGOAXS", null, AxsConfiguredMessage)
            extension.initSDK()
        } else {
            extension.logger.info("JGOAXS", null, AxsMissingCredentialsMessage)
        }
    }
}
