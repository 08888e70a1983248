/*
 * Builds, on demand, the log line for a fetched folio: the reservation label, a colon, then the
 * folio's string form.
 */
package com.calreren.sdk.integration.zaplox

class GotFolioMessage(
    private val reservation: ZaploxCredential,
    private val folio: ZaploxMarker
) : () -> String {
    override fun invoke(): String = buildString {
        append("Got folio for reservation ")
        append(reservation.label)
        append(": ")
        append(folio)
    }
}
