package com.calreren.sdk.integration.biometric

import com.calreren.sdk.actiondata.ActionParams

/**
 * Callback to return a message when an onFailure action is executed.
 */
class JGOADBiometricSubmitCredentialsOnFailure21(
    val action: ActionParams,
) : () -> String {
    /**
     * The action appears through its toString, whatever that text contains.
     */
    override fun invoke(): String {
        return "Executing onFailure action: $action"
    }
}
