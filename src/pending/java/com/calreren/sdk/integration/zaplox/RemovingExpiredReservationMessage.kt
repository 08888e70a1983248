package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * A null reservation prints as "null"; otherwise its toString is used.
 */
private class RemovingExpiredReservationMessage(val reservation: ZaploxHelper?) :
    Callback<String> {
    override fun invoke() = "Removing expired reservation: $reservation"
}
