package com.calreren.sdk.integration.biometric

import pa.Callback

/**
 * Callback to return a message after the saved credentials were decrypted.
 */
private class JGOADBiometricSubmitCredentialsSubmitCredentials2(
    val fromDecrypt: String,
) : Callback<String> {
    /**
     * Example: a 25-character decrypted string yields "... decrypted (25 characters)".
     */
    override fun invoke(): String {
        // Only the length is reported, never the credentials themselves.
        return "... decrypted (${fromDecrypt.length} characters)"
    }
}
