/*
 * Lazily supplies the log text when either AXS credential is missing or blank.
 */
package com.calreren.sdk.integration.axs

object AxsMissingCredentialsMessage : Function0<String> {
    override fun invoke() = "Missing client ID and/or client secret"
}
