package com.calreren.sdk.integration.axs

/**
 * Logged by the AXS extension.
 */
object AxsNotSignedInMessage : Function0<String> {
    override fun invoke() = "User is not signed in, launching sign in"
}
