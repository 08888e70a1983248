/*
 * Supplies the fixed "Credentials not configured" log text as a callable object.
 */
package com.calreren.sdk.integration.acuant

object CredentialsNotConfiguredMessage: () -> String {
    override fun invoke(): String = "Credentials not configured"
}
