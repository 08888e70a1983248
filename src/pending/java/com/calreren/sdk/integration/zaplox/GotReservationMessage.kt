package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * A null id shows up as the text "null" in the message.
 */
private class GotReservationMessage(val id: String?) : Callback<String> {
    override fun invoke() = "Got reservation: $id"
}
