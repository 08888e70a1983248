package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Fixed text; the failure reason is not part of the message.
 */
private object InitializationFailedMessage : Callback<String> {
    override fun invoke() = "Zaplox initialization failed"
}
