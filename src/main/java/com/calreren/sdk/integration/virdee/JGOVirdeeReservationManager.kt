package com.calreren.sdk.integration.virdee

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class JGOVirdeeReservationManager {
    // Guards iteration over the reservation models.
    private val modelsMutex = Mutex()

    // Guards the stored reservations.
    private val reservationsMutex = Mutex()

    private val models = mutableListOf<JGOVirdeeReservationModel>()

    // Reservations keyed by location id and confirmation code.
    private val reservations = mutableMapOf<Pair<String?, String?>, JGOVirdeeReservation>()

    // Resolves a reservation for a location id and confirmation code.
    private val reservationLookup: suspend (String?, String?) -> JGOVirdeeReservation? = { _, _ -> null }

    suspend fun fetchAll() {
        // Lock order is models then reservations. Mutex is not reentrant, so nothing called here
        // may lock modelsMutex again.
        modelsMutex.withLock {
            // Reading an absent key from the model's map throws, ending the loop.
            models.forEach { model -> findReservation(model.locationId, model.confirmationCode) }
        }
    }

    suspend fun addOrReplaceReservation(
        reservation: JGOVirdeeReservation,
        locationId: String?,
        confirmationCode: String?,
    ) {
        reservationsMutex.withLock {
            reservations[locationId to confirmationCode] = reservation
        }
    }

    suspend fun findReservation(
        locationId: String?,
        confirmationCode: String?,
    ): JGOVirdeeReservation? {
        // A null lookup returns before storing, so an earlier entry for this key stays.
        val reservation = reservationLookup(locationId, confirmationCode) ?: return null
        addOrReplaceReservation(reservation, locationId, confirmationCode)
        return reservation
    }

    companion object
}
