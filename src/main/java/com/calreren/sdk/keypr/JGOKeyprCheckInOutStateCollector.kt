/*
 * Maps each emitted check in/out task state onto the helper's finish call: SUCCESS finishes as
 * succeeded, NOT_STARTED or ERROR finish as failed with CheckInOutFailed.
 */
package com.calreren.sdk.keypr

import kotlinx.coroutines.flow.FlowCollector

class JGOKeyprCheckInOutStateCollector(
    private val helper: KeyprHelper,
    reservationId: ReservationId
) : FlowCollector<JGOKeyprTaskState> {

    override suspend fun emit(value: JGOKeyprTaskState) {
        when (value) {
            // Both progress states leave the check in/out open until a later terminal state
            // arrives.
            JGOKeyprTaskState.IN_PROGRESS -> {}
            JGOKeyprTaskState.SUCCESS -> {
                helper.checkInOutFinish(true, null)
            }
            JGOKeyprTaskState.IN_PROGRESS_FOR_LONG_TIME -> {}
            JGOKeyprTaskState.NOT_STARTED, JGOKeyprTaskState.ERROR -> {
                helper.checkInOutFinish(
                    false,
                    JGOKeyprError.CheckInOutFailed,
                )
            }
        }
    }
}
