/*
 * Forwards the custom-parameter global through CustomParamsHandler, then launches updateApiToken
 * in the extension's scope when the token global is non-blank and differs from the stored
 * apiToken.
 */
package com.calreren.sdk.integration.medallia

import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.network.models.JGOValueModel
import kotlinx.coroutines.launch

class SceneGlobalsHandler(
    private val extension: JGOMedalliaExtension
): (SceneGlobals) -> Unit {

    override fun invoke(globals: SceneGlobals) {
        val token = globals.getValue2("MEDALLIA_API_TOKEN")?.toString()
        // Runs before the token check, so parameters are applied even without a token.
        CustomParamsHandler(extension).invoke(
            mapOf(JGOMedalliaExtension.SCENE_GLOBAL_CUSTOM_PARAMS to JGOValueModel(
                globals.getValue2(JGOMedalliaExtension.SCENE_GLOBAL_CUSTOM_PARAMS)))
        )
        when {
            token.isNullOrBlank() -> return
            token == extension.apiToken -> extension.logger.verbose("JGOMedalliaExtension", TokenUnchangedMessage)
            else -> extension.scope.launch { extension.updateApiToken(token) }
        }
    }
}
