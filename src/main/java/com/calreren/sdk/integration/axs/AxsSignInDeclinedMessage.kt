package com.calreren.sdk.integration.axs

/**
 * File-private, so only code in this file can log it.
 */
private object AxsSignInDeclinedMessage : Function0<String> {
    override fun invoke() = "User did not sign in"
}
