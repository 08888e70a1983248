/*
 * Handles an unlock action by reading the first action parameter as a string, wrapping it in a
 * ReservationId and asking the keypr extension to unlock it.
 */
package com.calreren.sdk.keypr

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADKeyprUnlock(
    private val params: ActionParams,
    private val keypr: JGOKeyprExtension,
) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            ?.let {
                try {
                    ReservationId(it)
                } catch (e: IllegalArgumentException) {
                    // A string that ReservationId rejects counts as missing, so it logs the same
                    // warning and returns without unlocking.
                    null
                }
            }
            ?: run {
                services.logger.w("JGOKeypr", null) { "Missing reservation ID" }
                return
            }

        keypr.performUnlock(reservationId)
    }
}
