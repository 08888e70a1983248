package com.calreren.sdk.integration.appsflyer

import com.calreren.sdk.box.SceneGlobals
import kotlinx.coroutines.launch

/**
 * Mirrors the APPSFLYER_DEV_KEY global into the extension and starts the SDK once.
 */
private class DevKeyGlobalsBinding(private val extension: JGOAppsFlyerExtension) :
    Function1<SceneGlobals, Unit> {
    override fun invoke(globals: SceneGlobals) {
        val newKey = globals.getValue("APPSFLYER_DEV_KEY")?.toString()
        val existingKey = extension.devKey
        // Stored before the checks, so a blank or null key also replaces the previous one.
        extension.devKey = newKey
        when {
            newKey.isNullOrBlank() -> extension.logger.info(MissingDevKeyMessage)
            newKey == existingKey -> extension.logger.info(DevKeyUnchangedMessage)
            // Init runs only when the stored key goes from null or blank to non-blank. A change
            // between two non-blank keys just stores the new key.
            existingKey.isNullOrBlank() -> {
                // first time we've set a key, init the SDK
                extension.logger.info(InitializingAppsFlyerMessage)
                // Runs off the caller's thread, and logLaunchException logs any failure of
                // initSdk.
                extension.globalScope.launch(extension.logLaunchException) {
                    ApiTokenUpdateTask(extension, newApiToken = newKey).run()
                }
            }
        }
    }
}
