/*
 * Initializes the Virdee SDK each time the scene globals carry a new non-blank API key, then looks
 * up reservations through it and caches them in insertion order. A refresh repeats the lookup with
 * the confirmation code and location saved on the cached model, and the new result overwrites the
 * entry.
 */
package com.calreren.sdk.integration.virdee

import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.util.observeEach
import com.virdee.sdk.VirdeeSdk

/**
 * Binds the Virdee extension to the Virdee SDK, set up from the VIRDEE_API_KEY global; found
 * reservations are kept by id for refreshing.
 */
class JGOAndroidVirdeeExtension(private val context: JGOAndroidExtensionContext) : JGOVirdeeExtension() {
    private val logger = context.base.logger
    private var apiKey: String? = null
    val reservations = LinkedHashMap<String, JGOVirdeeReservationModel>()

    init {
        context.base.sceneGlobals.notifier.observeEach { globals ->
            val key = globals.getValue2("VIRDEE_API_KEY")?.toString()
            // A missing or blank key only logs, and an unchanged key is skipped, so repeated
            // globals with the same key do not initialize the SDK again.
            if (key.isNullOrBlank()) {
                logger.info("JGOVirdee", null, NoApiKeyMessage)
            } else if (key != apiKey) {
                apiKey = key
                VirdeeSdk.initialize(context.appContext, key)
            }
        }
    }

    override suspend fun findReservation(confirmationCode: String, location: String) {
        // When the SDK finds nothing, this returns early and leaves the cache untouched.
        val reservation = JGOVirdeeReservationModel(VirdeeSdk.findReservation(confirmationCode, location) ?: return)
        reservation.confirmationCode = confirmationCode
        reservation.locationId = location
        reservations[reservation.id ?: confirmationCode] = reservation
    }

    override suspend fun launch(screen: String, reservationId: String) =
        VirdeeSdk.launch(context.activityInteractor.mainActivity, screen, reservationId)

    override suspend fun refreshReservation(reservationId: String) {
        val old = reservations[reservationId] ?: return
        findReservation(old.confirmationCode ?: return, old.locationId ?: return)
    }

    /**
     * The keys are copied first, so the loop does not walk the live key set that findReservation
     * writes into.
     */
    override suspend fun refreshReservations() = reservations.keys.toList().forEach { refreshReservation(it) }
}
