package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Fixed text, so an object is used instead of a class.
 */
private object SetupCompleteMessage : Callback<String> {
    override fun invoke() = "Setup complete"
}
