package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Takes a non-null reservation; the message shows its toString output.
 */
private class SuccessfulUpdateMessage(val reservation: ZaploxHelper) :
    Callback<String> {
    override fun invoke() = "Successfully updated reservation: $reservation"
}
