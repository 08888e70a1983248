/*
 * Lazily supplies the log text once both AXS credentials are present.
 */
package com.calreren.sdk.integration.axs

object AxsConfiguredMessage : Function0<String> {
    override fun invoke() = "Got client ID and secret, initializing AXS"
}
