package com.calreren.sdk.integration.biometric

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.SdkServices

/** Gives the stored credentials, by form field id, after a biometric prompt; null when there are none. */
class JGOADBiometricRetrieveCredentials : ActionHandler {
    override suspend fun perform(services: SdkServices): Map<String, String>? = retrieveCredentials(services)
}
