package com.calreren.sdk.integration.biometric

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.SubmitBox

/** Submits the submit box of the first parameter with the credentials stored behind a biometric prompt. */
class JGOADBiometricSubmitCredentials(private val params: ActionParams) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        val box = params.createValueProvider(0).getBox() as? SubmitBox
        if (box == null) {
            services.logger.error("JGOBiometric", null, JGOADBiometricSubmitCredentialsPerformSubmitButton11(this))
            return
        }
        submitCredentials(box, services)
    }
}
