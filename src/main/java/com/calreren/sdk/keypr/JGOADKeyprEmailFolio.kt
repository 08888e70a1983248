/*
 * Handles a request to email a reservation's folio. It validates the reservation ID, picks an
 * email address, asks the user to confirm, then calls the extension and reports the outcome in a
 * dialog. Each step that fails stops early after logging or showing a message.
 */
package com.calreren.sdk.keypr

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.box.params.JGONodeAttributeValueType

public class JGOADKeyprEmailFolio(private val params: ActionParams, private val keypr: JGOKeyprExtension) :
    ActionHandler {
    override suspend fun perform(services: SdkServices) {
        val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)?.let {
            try { ReservationId(it) } catch (e: IllegalArgumentException) { null }
        }
        if (reservationId == null) {
            services.logger.error("JGOKeypr", null) { "Missing reservation ID" }
            return
        }

        // A blank or missing email parameter falls back to the extension's email.
        val email = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)?.nilIfBlank() ?: keypr.email
        // The fallback email may itself be blank, so this check covers both the parameter and the
        // extension's email.
        if (email.isBlank()) {
            services.logger.error("JGOKeypr", null) { "Missing email" }
            services.dialogs.await(JGODialog.Message("There’s no email address associated with this account.", title = "Missing Email Address"))
            return
        }

        // The user's answer decides whether anything is sent, and declining ends the action
        // without any message.
        val sentFolio: Boolean = services.dialogs.await(JGODialog.Confirm(
            "Request a copy of your folio to be emailed to $email?",
            title = "Request Folio",
            denyBtn = "Cancel",
            confirmBtn = "Email Folio",
        ))

        try {
            if (sentFolio) {
                keypr.emailFolio(reservationId, email)
                services.dialogs.await(JGODialog.Message("We’ve received your request. Please allow up to 24 hours for your folio email to arrive.", title = "Folio Requested"))
            }
        } catch (e: JGOKeyprError) {
            // Only JGOKeyprError is caught, so other exceptions from emailFolio or the dialogs
            // propagate to the caller.
            services.dialogs.await(JGODialog.Message("There was an unexpected error requesting your folio.", title = "Error Requesting Folio"))
        }
    }
}
