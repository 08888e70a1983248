package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Text is built only when invoke runs, listing each credential by its toString.
 */
private class FoundReservationsMessage(val foundReservations: List<ZaploxCredential>) :
    Callback<String> {
    override fun invoke() = "Found ${foundReservations.size} reservation(s): $foundReservations"
}
