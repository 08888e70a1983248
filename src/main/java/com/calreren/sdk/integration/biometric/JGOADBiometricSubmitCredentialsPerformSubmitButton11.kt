package com.calreren.sdk.integration.biometric


/**
 * Callback to return an error message when the first parameter is not
 * a submit box.
 *
 * @property executor The submit-credentials action that received the parameter.
 */
class JGOADBiometricSubmitCredentialsPerformSubmitButton11(
    private val executor: JGOADBiometricSubmitCredentials,
) : () -> String {
    /**
     * Uses the runtime class name; simpleName is null for an anonymous class, which prints "null".
     */
    override fun invoke(): String {
        return "Cancelled: Expected submit box as first parameter to " +
            "${executor::class.simpleName}"
    }
}
