/*
 * Supplies the fixed status text shown when no API key is configured.
 */
package com.calreren.sdk.integration.virdee

object NoApiKeyMessage : () -> String {
    override fun invoke(): String = "No API Key configured"
}
