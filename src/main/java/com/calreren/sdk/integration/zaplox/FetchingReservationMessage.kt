/*
 * Formats log text announcing the id of the reservation about to be fetched.
 */
package com.calreren.sdk.integration.zaplox


class FetchingReservationMessage(val id: String) : () -> String {
    override fun invoke() = "Fetching reservation: $id"
}
