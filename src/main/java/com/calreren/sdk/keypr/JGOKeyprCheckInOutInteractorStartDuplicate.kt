/*
 * Builds, when invoked, the warning text logged for a duplicate check in/out.
 */
package com.calreren.sdk.keypr

class JGOKeyprCheckInOutInteractorStartDuplicate(
    private val reservationId: ReservationId
) : () -> String {
    override fun invoke(): String = "Ignoring duplicate check in/out for reservation $reservationId"
}
