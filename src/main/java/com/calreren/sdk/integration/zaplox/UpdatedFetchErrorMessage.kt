/*
 * Formats log text reporting an error fetching the given reservation's updated state.
 */
package com.calreren.sdk.integration.zaplox


private class UpdatedFetchErrorMessage(val reservation: ZaploxHelper?) :
    () -> String {
    override fun invoke() = "Error fetching updated reservation: $reservation"
}
