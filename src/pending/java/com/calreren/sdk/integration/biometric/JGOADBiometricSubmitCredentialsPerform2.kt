package com.calreren.sdk.integration.biometric

import pa.Callback

/** Callback to return a message when there are no saved credentials. */
private object JGOADBiometricSubmitCredentialsPerform2 : Callback<String> {
    /**
     * Fixed text, identical to the retrieve action's no-credentials message.
     */
    override fun invoke(): String {
        return "No saved credentials."
    }
}
