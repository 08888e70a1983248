package com.calreren.sdk.integration.axs

/**
 * Logged by the AXS extension.
 */
object AxsSignInDeclinedMessage : Function0<String> {
    override fun invoke() = "User did not sign in"
}
