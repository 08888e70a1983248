package com.calreren.sdk.integration.biometric

import pa.Callback

/**
 * Callback to return a message after the saved credentials were decrypted.
 */
private class JGOADBiometricRetrieveCredentialsPerform3(
    val fromDecrypt: String,
) : Callback<String> {
    /**
     * Example: a 12-character decrypted string yields "... decrypted (12 characters)".
     */
    override fun invoke(): String {
        // Only the length is reported, never the credentials themselves.
        return "... decrypted (${fromDecrypt.length} characters)"
    }
}
