package com.calreren.sdk.keypr

import kotlinx.coroutines.sync.withLock

class JGOKeyprCheckInOutInteractorStart(
    private val helper: KeyprHelper,
    private val reservationId: ReservationId,
) {
    private val logger = helper.logger

    suspend fun run() {
        // The lock covers only the start marking, so the long-running SDK flow below runs without
        // holding the mutex.
        helper.mutex.withLock {
            // Only one check in/out may run for a reservation at a time
            if (!helper.markCheckInOutStarted(reservationId)) {
                logger.w("JGOKeypr", null, JGOKeyprCheckInOutInteractorStartDuplicate(reservationId))
                return
            }
        }

        // A JGOKeyprError from getting the SDK or from the flow finishes as failed; other
        // exceptions, cancellation included, also finish it as failed and then propagate.
        try {
            val sdk: KeyprMobileSdkWithCoroutines = helper.getSdk()
            (if (helper.isCheckIn) sdk.checkIn(reservationId.id) else sdk.checkOut(reservationId.id))
                .collect(JGOKeyprCheckInOutStateCollector(helper, reservationId))
        } catch (e: JGOKeyprError) {
            fail(e)
        } catch (e: Throwable) {
            helper.checkInOutFinish(false, null)
            throw e
        }
    }

    private fun fail(e: JGOKeyprError) {
        helper.checkInOutFinish(false, e)
    }
}
