/*
 * Formats log text with the count of found reservations followed by the list's string form.
 */
package com.calreren.sdk.integration.zaplox


class FoundReservationsMessage(val foundReservations: List<ZaploxCredential>) :
    () -> String {
    override fun invoke() = "Found ${foundReservations.size} reservation(s): $foundReservations"
}
