/*
 * Formats log text naming an expired reservation being removed; null prints as "null".
 */
package com.calreren.sdk.integration.zaplox


private class RemovingExpiredReservationMessage(val reservation: ZaploxHelper?) :
    () -> String {
    override fun invoke() = "Removing expired reservation: $reservation"
}
