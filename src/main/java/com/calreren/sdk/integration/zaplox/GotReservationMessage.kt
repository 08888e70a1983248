/*
 * Formats log text for a received reservation id; a null id prints as "null".
 */
package com.calreren.sdk.integration.zaplox


class GotReservationMessage(val id: String?) : () -> String {
    override fun invoke() = "Got reservation: $id"
}
