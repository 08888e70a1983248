/*
 * Reads a string list of service names from parameter index 0 and asks app permissions to prompt
 * for those services.
 */
package com.calreren.sdk.actiondata

class JGOADPromptForServices(val params: ActionParams) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        val serviceNames = params.createValueProvider(0).getStringList()
        services.appPermissions.promptForServices(serviceNames)
    }

    override fun toString(): String {
        return "PROMPT_FOR_SERVICES>${params.createValueProvider(0)}"
    }
}
