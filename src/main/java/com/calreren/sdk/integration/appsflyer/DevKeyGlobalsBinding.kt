/*
 * Reacts to scene globals by storing APPSFLYER_DEV_KEY on the extension, launching SDK
 * initialization on its global scope only when a non-blank key replaces a blank or absent one.
 */
package com.calreren.sdk.integration.appsflyer

import com.calreren.sdk.box.SceneGlobals
import kotlinx.coroutines.launch

class DevKeyGlobalsBinding(private val extension: JGOAppsFlyerExtension) :
    Function1<SceneGlobals, Unit> {
    override fun invoke(globals: SceneGlobals) {
        val newKey = globals.getValue2("APPSFLYER_DEV_KEY")?.toString()
        val existingKey = extension.devKey
        extension.devKey = newKey
        // Changing one non-blank key to another matches no branch, so devKey is updated silently.
        when {
            newKey.isNullOrBlank() -> extension.logger.info("JGOAppsFlyer", null, MissingDevKeyMessage)
            newKey == existingKey -> extension.logger.info("JGOAppsFlyer", null, DevKeyUnchangedMessage)
            existingKey.isNullOrBlank() -> {
                // first time we've set a key, init the SDK
                extension.logger.info("JGOAppsFlyer", null, InitializingAppsFlyerMessage)
                extension.globalScope.launch(extension.logLaunchException) {
                    ApiTokenUpdateTask(extension, newApiToken = newKey).run()
                }
            }
        }
    }
}
