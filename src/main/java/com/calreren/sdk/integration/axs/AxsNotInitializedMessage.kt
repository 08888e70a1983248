package com.calreren.sdk.integration.axs

/**
 * Logged by the AXS extension.
 */
object AxsNotInitializedMessage : Function0<String> {
    override fun invoke() = "Not initialized"
}
