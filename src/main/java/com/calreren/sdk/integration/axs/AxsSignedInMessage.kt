package com.calreren.sdk.integration.axs

/**
 * File-private, so only code in this file can log it.
 */
private object AxsSignedInMessage : Function0<String> {
    override fun invoke() = "User is signed in, launching tickets"
}
