package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Text is built only on invoke; the id appears exactly as given.
 */
private class FetchingReservationMessage(val id: String) : Callback<String> {
    override fun invoke() = "Fetching reservation: $id"
}
