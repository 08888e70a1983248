package com.calreren.sdk.integration.biometric


/**
 * Callback to return a message after the saved credentials were decrypted.
 */
class JGOADBiometricSubmitCredentialsSubmitCredentials2(
    val fromDecrypt: String,
) : () -> String {
    /**
     * Example: a 25-character decrypted string yields "... decrypted (25 characters)".
     */
    override fun invoke(): String {
        // Only the length is reported, never the credentials themselves.
        return "... decrypted (${fromDecrypt.length} characters)"
    }
}
