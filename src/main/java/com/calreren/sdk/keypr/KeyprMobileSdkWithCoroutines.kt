package com.calreren.sdk.keypr

import com.calreren.sdk.infra.JGOLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformWhile

/**
 * Coroutines-based wrapper around the Keypr SDK.
 *
 * This wrapper automates much of the required flow for working with Keypr (see `checkInOut` for instance, which starts
 * the operation and returns a single flow of the resulting states until the operation has completed).
 */
class KeyprMobileSdkWithCoroutines(
    private val sdk: KeyprTaskSource,
    private val logger: JGOLogger,
) {
    /**
     * Starts a check-in operation for a given reservationId, and returns a flow of [JGOKeyprTaskState]
     * events until the operation has completed.
     *
     * @param reservationId the ID of the reservation to check in.
     */
    suspend fun checkIn(reservationId: String): Flow<JGOKeyprTaskState> =
        checkInOut(
            reservationId = reservationId,
            checkIn = KeyprTaskSource::startMobileCheckIn,
            observe = KeyprTaskSource::observeMobileCheckInState)

    /**
     * Starts a check-out operation for a given reservationId, and returns a flow of [JGOKeyprTaskState]
     * events until the operation has completed.
     *
     * @param reservationId the ID of the reservation to check out.
     */
    suspend fun checkOut(reservationId: String): Flow<JGOKeyprTaskState> =
        checkInOut(
            reservationId = reservationId,
            checkIn = KeyprTaskSource::startMobileCheckOut,
            observe = KeyprTaskSource::observeMobileCheckOutState)

    /**
     * The operation is started as soon as checkIn or checkOut is called; only observing its state
     * waits until the returned flow is collected.
     */
    private suspend fun checkInOut(
        reservationId: String,
        checkIn: suspend (sdk: KeyprTaskSource, reservationId: String) -> Unit,
        observe: (sdk: KeyprTaskSource, reservationId: String) -> Flow<JGOKeyprTaskState>,
    ): Flow<JGOKeyprTaskState> {
        logger.debug("JGOKeypr") { "checkInOut($reservationId)" }
        try {
            // A failure to start is logged and rethrown, so no flow is returned and the caller
            // gets the exception directly.
            checkIn(sdk, reservationId)
        } catch (e: Throwable) {
            logger.error("JGOKeypr", e) { "checkInOut($reservationId): failed: $e" }
            throw e
        }

        // Observe the status of the operation, emitting each state and
        // terminating the flow when we either succeed or fail.
        return try {
            // Each state is emitted before it is tested, so collectors receive the final SUCCESS
            // or ERROR state, and then the flow completes; any other state keeps it open.
            observe(sdk, reservationId).transformWhile {
                logger.debug("JGOKeypr") { "checkInOut($reservationId): got status: ${it.name}" }
                emit(it)
                when (it) {
                    JGOKeyprTaskState.SUCCESS,
                    JGOKeyprTaskState.ERROR -> {
                        logger.debug("JGOKeypr") { "checkInOut($reservationId): stopping observation" }
                        false
                    }
                    else -> true
                }
            }
        } catch (e: Throwable) {
            // Only exceptions thrown while calling observe are caught here; errors raised later,
            // during collection, reach the collector without this log.
            logger.error("JGOKeypr", e) { "checkInOut($reservationId): observer failed: $e" }
            throw e
        }
    }

    /**
     * Emails a copy of the folio for the specified [reservationId] to the given [email] address.
     *
     * @param reservationId The unique identifier for the reservation whose folio is being emailed.
     * @param email The address the folio is sent to.
     */
    suspend fun emailFolio(reservationId: String, email: String) {
        logger.debug("JGOKeypr") { "emailFolio($reservationId)" }

        try {
            sdk.emailFolio(reservationId, email)

        } catch (e: Throwable) {
            logger.error("JGOKeypr", e) { "emailFolio($reservationId, $email) failed" }
            throw e
        }
    }

    /**
     * Retrieves a [KeyprDigitalKey] for the given reservationId.
     *
     * Note this does not check-in or check out reservationId, it simply retrieves the key for reservationId.
     *
     * @param reservationId the ID of the reservation whose key is retrieved.
     */
    suspend fun getDigitalKey(reservationId: String): KeyprDigitalKey {
        logger.debug("JGOKeypr") { "getDigitalKey($reservationId)" }

        // Any failure from getUnlocker is logged and rethrown, so no key object is ever built from
        // a failed lookup.
        val key: KeyprUnlocker = try {
            sdk.getUnlocker(reservationId)
        } catch (e: Throwable) {
            logger.error("JGOKeypr", e) { "getDigitalKey(): key creation failed: $e" }
            throw e
        }

        // The unlocker is wrapped unchanged and shares this wrapper's logger.
        return KeyprDigitalKey(
            key = key,
            logger = logger,
        )
    }

    /**
     * An empty companion lets extension functions be declared on the class name.
     */
    companion object
}
