/*
 * Callable wrapper that returns the given client's check-out task-state flow for a reservation id.
 */
package com.calreren.sdk.keypr

import kotlinx.coroutines.flow.Flow

class JGOKeyprExtensionCheckOutInteractor {
    suspend operator fun invoke(
        keypr: KeyprMobileSdkWithCoroutines,
        reservationId: String
    ): Flow<JGOKeyprTaskState> = keypr.checkOut(reservationId)
}
