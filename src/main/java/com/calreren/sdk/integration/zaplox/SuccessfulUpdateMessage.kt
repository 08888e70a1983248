/*
 * Formats log text naming a reservation whose update succeeded, using its string form.
 */
package com.calreren.sdk.integration.zaplox


private class SuccessfulUpdateMessage(val reservation: ZaploxHelper) :
    () -> String {
    override fun invoke() = "Successfully updated reservation: $reservation"
}
