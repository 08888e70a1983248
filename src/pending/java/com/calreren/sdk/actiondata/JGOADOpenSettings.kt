package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction

internal class JGOADOpenSettings : ActionHandler {
    /**
     * Launches ExternalAction.Dismiss through externalIntents; nothing follows it.
     */
    override suspend fun perform(services: SdkServices) {
        services.externalIntents.launch(ExternalAction.Dismiss)
    }

    override fun toString(): String = "OPEN_SETTINGS"
}
