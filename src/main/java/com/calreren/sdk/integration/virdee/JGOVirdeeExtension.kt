/*
 * Maps scene action types to Virdee reservation operations that a subclass implements. getAction
 * turns each VIRDEE_* action type into a JGOAction, which reads its string arguments by position
 * from the ActionParams and passes them to findReservation, launch, refreshReservation or
 * refreshReservations. All five launch action types share the single abstract launch method and
 * differ only in the screen name string they pass. Any other action type makes getAction return
 * null.
 */
package com.calreren.sdk.integration.virdee

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData
import com.calreren.sdk.box.params.JGONodeAttributeValueType

public abstract class JGOVirdeeExtension : ActionHost {
    public abstract suspend fun findReservation(confirmationCode: String, location: String)

    /** Opens the Virdee screen (USER_INFORMATION, CHECKIN, CHECKOUT, KEY or FOLIO) for a reservation. */
    public abstract suspend fun launch(screen: String, reservationId: String)

    public abstract suspend fun refreshReservation(reservationId: String)

    public abstract suspend fun refreshReservations()

    public override fun getAction(params: ActionParams): ActionHandler? = when (params.actionType) {
        JGOActionType.VIRDEE_FIND_RESERVATION -> JGOAction {
            // A null value at position 0 or 1 ends the action through return@JGOAction with no
            // error, so findReservation runs only when both strings resolve; a missing location,
            // for example, skips the call entirely.
            val confirmationCode = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType) ?: return@JGOAction

            val location = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType) ?: return@JGOAction
            findReservation(confirmationCode, location)

        }

        // Each launch branch reads the reservation id from argument 0 and passes a fixed screen
        // name, and a null id skips launch without error.
        JGOActionType.VIRDEE_LAUNCH_USER_INFORMATION -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType) ?: return@JGOAction
            launch("USER_INFORMATION", reservationId)

        }

        JGOActionType.VIRDEE_LAUNCH_CHECKIN -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType) ?: return@JGOAction
            launch("CHECKIN", reservationId)

        }

        JGOActionType.VIRDEE_LAUNCH_CHECKOUT -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType) ?: return@JGOAction
            launch("CHECKOUT", reservationId)

        }

        JGOActionType.VIRDEE_LAUNCH_KEY -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType) ?: return@JGOAction
            launch("KEY", reservationId)

        }

        JGOActionType.VIRDEE_LAUNCH_FOLIO -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType) ?: return@JGOAction
            launch("FOLIO", reservationId)

        }

        JGOActionType.VIRDEE_REFRESH_RESERVATION -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType) ?: return@JGOAction
            refreshReservation(reservationId)

        }

        // This branch takes no arguments, so it reads no value provider.
        JGOActionType.VIRDEE_REFRESH_RESERVATIONS -> JGOAction {
            refreshReservations()

        }

        else -> null
    }

    /**
     * Overrides the ActionHost share hook with null, so this extension supplies no share handler.
     */
    public override val shareAction: (suspend (ShareData) -> Unit)? = null

    public companion object
}
