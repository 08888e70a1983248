package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * The reservation may be null and is then shown as "null".
 */
private class UpdatedFetchErrorMessage(val reservation: ZaploxHelper?) :
    Callback<String> {
    override fun invoke() = "Error fetching updated reservation: $reservation"
}
