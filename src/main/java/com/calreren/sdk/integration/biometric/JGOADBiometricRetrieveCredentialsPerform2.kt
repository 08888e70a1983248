package com.calreren.sdk.integration.biometric


/** Callback to return a message when there are no saved credentials. */
object JGOADBiometricRetrieveCredentialsPerform2 : () -> String {
    /**
     * Returns fixed text; nothing from the caller's state goes into it.
     */
    override fun invoke(): String {
        return "No saved credentials."
    }
}
