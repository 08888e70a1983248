package com.calreren.sdk.integration.biometric


/**
 * Callback to return a message after the credentials were stored.
 */
class JGOADBiometricStoreCredentialsStoreCredentials2(
    val toEncrypt: String,
) : () -> String {
    /**
     * Example: storing a 40-character string yields "Stored securely (40 characters)".
     */
    override fun invoke(): String {
        // Only the length is reported, never the credentials themselves.
        return "Stored securely (${toEncrypt.length} characters)"
    }
}
