/*
 * Supplies the fixed "Credentials found" log text as a callable object.
 */
package com.calreren.sdk.integration.acuant

object CredentialsFoundMessage: () -> String {
    override fun invoke(): String = "Credentials found"
}
