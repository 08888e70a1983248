package com.calreren.sdk.integration.axs

/**
 * Logged by the AXS extension.
 */
object AxsSignedInMessage : Function0<String> {
    override fun invoke() = "User is signed in, launching tickets"
}
