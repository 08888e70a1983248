/*
 * Lets a host route Keypr actions. getAction turns an action's type into a handler bound to this
 * extension. Subclasses supply the SDK client, the fallback email and the four reservation
 * operations those handlers can call.
 */
package com.calreren.sdk.keypr

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData

abstract class JGOKeyprExtension : ActionHost {
    abstract suspend fun keypr(): KeyprMobileSdkWithCoroutines

    /** The address a folio goes to when the action gives none. */
    abstract val email: String

    abstract suspend fun initializeKey(reservationId: ReservationId)

    abstract suspend fun performUnlock(reservationId: ReservationId)

    abstract suspend fun checkIn(reservationId: ReservationId)

    abstract suspend fun checkOut(reservationId: ReservationId)

    /**
     * Passes only the id string on, and calls keypr() on every use.
     */
    suspend fun emailFolio(reservationId: ReservationId, assetUrl: String) {
        keypr().emailFolio(reservationId.id, assetUrl)
    }

    /**
     * Any action type other than these five yields null, so the caller gets no handler from this
     * extension.
     */
    override fun getAction(params: ActionParams): ActionHandler? = when (params.actionType) {
        JGOActionType.KEYPR_INIT_KEY -> JGOADKeyprInitKey(params, this)
        JGOActionType.KEYPR_UNLOCK -> JGOADKeyprUnlock(params, this)
        JGOActionType.KEYPR_CHECKIN -> JGOADKeyprCheckIn(params, this)
        JGOActionType.KEYPR_CHECKOUT -> JGOADKeyprCheckOut(params, this)
        JGOActionType.KEYPR_EMAIL_FOLIO -> JGOADKeyprEmailFolio(params, this)
        else -> null
    }

    /**
     * This host offers no share action.
     */
    override val shareAction: (suspend (ShareData) -> Unit)? = null

    companion object
}
