/*
 * Action that deletes the stored biometric credentials, and throws when no biometric extension is
 * loaded.
 */
package com.calreren.sdk.integration.biometric

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.SdkServices

/** Forgets the stored credentials. */
class JGOADBiometricDeleteCredentials : ActionHandler {
    override suspend fun perform(services: SdkServices) = deleteCredentials()
}
