package com.calreren.sdk.keypr

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.JGONodeAttributeValueType

/**
 * Initializes the digital key for the reservation whose ID is given as the first action parameter.
 */
public class JGOADKeyprInitKey(private val params: ActionParams, private val keypr: JGOKeyprExtension) :
    ActionHandler {
    override suspend fun perform(services: SdkServices) {
        params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)?.let {
            // An ID that ReservationId rejects with IllegalArgumentException is treated the same
            // as a missing one and logged.
            try { ReservationId(it) } catch (e: IllegalArgumentException) { null }
        }?.let {
            keypr.initializeKey(it)
        } ?: services.logger.error("JGOKeypr", null) { "Missing reservation ID" }
    }
}
