/*
 * Supplies the fixed status text shown when a reservation id is missing.
 */
package com.calreren.sdk.integration.virdee

private object ReservationIdRequiredMessage : () -> String {
    override fun invoke(): String = "Reservation ID required"
}
