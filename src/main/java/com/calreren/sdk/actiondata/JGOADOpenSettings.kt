package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction

class JGOADOpenSettings : ActionHandler {
    /**
     * Launches ExternalAction.OpenAppSettings (app details settings) through intents; nothing follows it.
     */
    override suspend fun perform(services: SdkServices) {
        services.intents.launch(ExternalAction.OpenAppSettings)
    }

    override fun toString(): String = "OPEN_SETTINGS"
}
