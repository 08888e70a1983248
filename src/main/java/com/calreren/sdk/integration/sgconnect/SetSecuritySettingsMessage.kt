package com.calreren.sdk.integration.sgconnect

// The security key itself is kept out of the log message.
class SetSecuritySettingsMessage(key: String) : () -> String {
    /**
     * The key parameter is never read, so it cannot reach this text.
     */
    override fun invoke(): String =
        "Invoking adapter.setSecuritySettings(<redacted>)"
}
