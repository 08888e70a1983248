/*
 * Reads the Xtremepush API token from the scene globals and starts the SDK once, on the first
 * non-blank token. Later tokens, the same or different, are only logged.
 */
package com.calreren.sdk.integration.xtremepush

import com.calreren.sdk.box.SceneGlobals

class GlobalsBlock(private val extension: JGOXtremepushExtension) : (SceneGlobals) -> Unit {
    override fun invoke(globals: SceneGlobals) {
        // A non-string global is turned into text, and a missing one stays null.
        val token = globals.getValue2("XTREMEPUSH_API_TOKEN")?.toString()
        when {
            // Null, empty or whitespace-only values change nothing and log nothing.
            token.isNullOrBlank() -> return
            token == extension.apiToken -> extension.logger.verbose("JGOXtremepush", TokenUnchangedMessage)
            // The SDK takes its token once; a new one needs a restart.
            extension.apiToken != null -> extension.logger.info("JGOXtremepush", null, AlreadyInitializedMessage)
            else -> {
                // The token is set before initSdk, so a failing init still blocks later tokens.
                extension.apiToken = token
                extension.logger.info("JGOXtremepush", null, InitializingMessage)
                extension.initSdk()
                extension.logger.info("JGOXtremepush", null, InitializedMessage)
            }
        }
    }
}
