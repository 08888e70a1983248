package com.calreren.sdk.integration.biometric


/** Callback to return a message when there are no saved credentials. */
object JGOADBiometricSubmitCredentialsPerform2 : () -> String {
    /**
     * Fixed text, identical to the retrieve action's no-credentials message.
     */
    override fun invoke(): String {
        return "No saved credentials."
    }
}
