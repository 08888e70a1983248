package com.calreren.sdk.integration.axs

/**
 * File-private, so only code in this file can log it.
 */
private object AxsLogoutMessage : Function0<String> {
    override fun invoke() = "Logging out of AXS"
}
