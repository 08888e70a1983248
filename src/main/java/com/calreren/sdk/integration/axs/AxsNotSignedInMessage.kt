package com.calreren.sdk.integration.axs

/**
 * File-private, so only code in this file can log it.
 */
private object AxsNotSignedInMessage : Function0<String> {
    override fun invoke() = "User is not signed in, launching sign in"
}
