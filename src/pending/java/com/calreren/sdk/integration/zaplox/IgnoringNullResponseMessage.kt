package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * A missing reservation appears as "null" in the text.
 */
private class IgnoringNullResponseMessage(val reservation: ZaploxHelper?) :
    Callback<String> {
    override fun invoke() = "Ignoring null response for reservation: $reservation"
}
