package com.calreren.sdk.integration.axs

/**
 * Logged by the AXS extension.
 */
object AxsLogoutMessage : Function0<String> {
    override fun invoke() = "Logging out of AXS"
}
