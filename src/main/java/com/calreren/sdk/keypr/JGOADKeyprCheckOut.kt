/*
 * Action handler that turns the first action parameter into a ReservationId and asks the extension
 * to check out of that reservation.
 */
package com.calreren.sdk.keypr

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.JGONodeAttributeValueType

/**
 * Checks out of the reservation whose ID is given as the first action parameter.
 */
public class JGOADKeyprCheckOut(private val params: ActionParams, private val keypr: JGOKeyprExtension) :
    ActionHandler {
    override suspend fun perform(services: SdkServices) {
        params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)?.let {
            // A rejected ID is turned into null here, so it is logged exactly like a missing
            // parameter.
            try { ReservationId(it) } catch (e: IllegalArgumentException) { null }
        }?.let {
            keypr.checkOut(it)
        } ?: services.logger.error("JGOADKeyprCheckOut", null) { "Missing reservationId" }
    }

    companion object Companion
}
