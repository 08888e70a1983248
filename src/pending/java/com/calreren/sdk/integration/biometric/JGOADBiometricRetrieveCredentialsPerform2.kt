package com.calreren.sdk.integration.biometric

import pa.Callback

/** Callback to return a message when there are no saved credentials. */
private object JGOADBiometricRetrieveCredentialsPerform2 : Callback<String> {
    /**
     * Returns fixed text; nothing from the caller's state goes into it.
     */
    override fun invoke(): String {
        return "No saved credentials."
    }
}
