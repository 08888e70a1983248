/*
 * Maps Zaplox action types to handlers and leaves the reservation work itself to subclasses
 * through abstract members. getAction reads arguments from ActionParams by index (0 is the
 * reference or reservation ID, 1 the last name), checks them, then calls the matching abstract
 * operation. Reservation-list refresh runs on the executor in the background; check-in, check-out
 * and folio go through launchTask; single-reservation refresh, unlock and unlockKey are called
 * directly in the action body. Find reports empty results and JGOZaploxException failures through
 * a dialog, and sharing is always off.
 */
package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.integration.throwIfFailure
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.ShareData
import com.calreren.sdk.box.params.JGONodeAttributeValueType

abstract class JGOZaploxExtension() : ActionHost {

    /**
     * The verification dialog descriptor returns this map unchanged each time it is invoked.
     */
    internal abstract val verificationParameters: Map<String, String>

    internal abstract suspend fun loadReservations()

    internal abstract suspend fun publishReservations()

    /**
     * Either argument may be null; an empty result makes the find action show a dialog rather than
     * fail.
     */
    protected abstract suspend fun findReservations(reference: String?, lastName: String?): List<ZaploxReservation>

    /**
     * Check-in, check-out and folio hand their work here, so whether the action waits for that
     * work to finish depends on the implementation.
     */
    protected abstract fun launchTask(block: suspend () -> Unit)

    protected abstract suspend fun getReservation(reservationId: String): ZaploxReservation

    protected abstract suspend fun updateReservation(reservation: Any?, fields: Set<String>)

    protected abstract suspend fun refreshReservation(reservationId: String)

    protected abstract suspend fun unlock(reservationId: String)

    protected abstract suspend fun unlockKey(reservationId: String)

    protected abstract suspend fun showFolio(reservation: ZaploxReservation)

    final override fun getAction(params: ActionParams): ActionHandler? = when (params.actionType) {
        // Loading must finish before publishing starts; if loadReservations throws,
        // publishReservations is not reached.
        JGOActionType.ZAPLOX_REFRESH_RESERVATIONS -> JGOAction {
            logger.debug("JGOZaplox") { "Refreshing reservations..." }
            executor.launchInBackground {
                loadReservations()
                publishReservations()
            }
        }
        JGOActionType.ZAPLOX_FIND_RESERVATION -> JGOAction {
            val reference = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            val lastName = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)
            params.createValueProvider(2).getValue(JGONodeAttributeValueType.MonitorType(null))
            logger.debug("JGOZaplox") { "Finding reservation, reference: $reference, last name: $lastName..." }
            try {
                val reservations = findReservations(reference, lastName)
                // An empty list is not an error: only a dialog is shown, and the action completes
                // normally.
                if (reservations.isEmpty()) {
                    // Both fields must be non-blank to get the specific message; for example,
                    // reference "123" with a blank last name gives "Please fill out the missing
                    // fields".
                    val message = if (!reference.isNullOrBlank() && !lastName.isNullOrBlank()) {
                        "We couldn't find reservation #$reference with last name '$lastName'"
                    } else {
                        "Please fill out the missing fields"
                    }
                    dialogs.await(JGODialog.Message(message, title = "No Reservation Found"))
                }
            } catch (e: JGOZaploxException) {
                // The same blank-field test as above picks between a generic error and a prompt to
                // fill in the fields.
                if (!reference.isNullOrBlank() && !lastName.isNullOrBlank()) {
                    dialogs.await(
                        JGODialog.Message(
                            "An unexpected error occurred. Please try again later.",
                            title = "Error",
                        )
                    )
                } else {
                    dialogs.await(
                        JGODialog.Message(
                            "Please fill in the missing fields and try again.",
                            title = "No Reservation Found",
                        )
                    )
                }
                // Rethrown after the dialog is dismissed, so the failure still reaches the
                // action's caller.
                throw e
            }
        }
        JGOActionType.ZAPLOX_CHECKIN -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            // A null or blank ID is logged and ends the action before any subclass method is
            // called; every ID-based branch below repeats this guard.
            if (reservationId.isNullOrBlank()) {
                logger.error("JGOZaplox", null) { "Missing reservation ID" }
                return@JGOAction
            }
            logger.debug("JGOZaplox") { "Checking in reservation: $reservationId..." }
            launchTask {
                val reservation = getReservation(reservationId)
                // throwIfFailure is applied to the check-in result before anything is saved, so
                // the update and the report are reached only if it does not throw.
                reservation.checkIn().throwIfFailure()
                // The unwrapped reservation is passed with an empty field set.
                updateReservation(reservation.unwrap(), emptySet())
                logger.debug("JGOZaplox") { "Completed checking in reservation: $reservationId" }
                report.logInfo(JGOReportEventType.ZAPLOX_CHECKIN, "Checked in")
            }
        }
        JGOActionType.ZAPLOX_CHECKOUT -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            if (reservationId.isNullOrBlank()) {
                logger.error("JGOZaplox", null) { "Missing reservation ID" }
                return@JGOAction
            }
            logger.debug("JGOZaplox") { "Checking out reservation: $reservationId..." }
            launchTask {
                val reservation = getReservation(reservationId)
                // Same order as check-in: result checked, then saved, then logged and reported.
                reservation.checkOut().throwIfFailure()
                updateReservation(reservation.unwrap(), emptySet())
                logger.debug("JGOZaplox") { "Completed checking out reservation: $reservationId" }
                report.logInfo(JGOReportEventType.ZAPLOX_CHECKOUT, "Checked out")
            }
        }
        JGOActionType.ZAPLOX_REFRESH_RESERVATION -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            if (reservationId.isNullOrBlank()) {
                logger.error("JGOZaplox", null) { "Missing reservation ID" }
                return@JGOAction
            }
            // Unlike check-in, this call and both unlock calls run directly in the action body
            // rather than through launchTask, so their exceptions surface in the action itself.
            refreshReservation(reservationId)
        }
        JGOActionType.ZAPLOX_UNLOCK -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            if (reservationId.isNullOrBlank()) {
                logger.error("JGOZaplox", null) { "Missing reservation ID" }
                return@JGOAction
            }
            unlock(reservationId)
        }
        JGOActionType.ZAPLOX_UNLOCK_KEY -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            if (reservationId.isNullOrBlank()) {
                logger.error("JGOZaplox", null) { "Missing reservation ID" }
                return@JGOAction
            }
            unlockKey(reservationId)
        }
        JGOActionType.ZAPLOX_FOLIO -> JGOAction {
            val reservationId = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
            if (reservationId.isNullOrBlank()) {
                logger.error("JGOZaplox", null) { "Missing reservation ID" }
                return@JGOAction
            }
            logger.debug("JGOZaplox") { "Getting folio for reservation: $reservationId..." }
            launchTask {
                val reservation = getReservation(reservationId)
                // No status check or update follows; the fetched reservation goes straight to
                // showFolio.
                showFolio(reservation)
            }
        }
        else -> null
    }

    /**
     * Final and always null, so no subclass can enable sharing.
     */
    final override val shareAction: (suspend (ShareData) -> Unit)?
        get() = null

    companion object
}
