/*
 * Builds, on demand, the log line for a reservation's folio fetch, using its label.
 */
package com.calreren.sdk.integration.zaplox

class FetchingFolioMessage(private val reservation: ZaploxCredential) : () -> String {
    override fun invoke(): String = buildString {
        append("Fetching folio for reservation: ")
        append(reservation.label)
    }
}
