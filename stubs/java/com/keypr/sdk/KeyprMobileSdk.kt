// Stand-in for the Keypr mobile SDK (check in/out, folio e-mail, digital key), which no registry
// serves. It keeps each reservation's task state in memory; the door lock is a device that unlocks
// as soon as the key is presented.
package com.keypr.sdk

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf

class KeyprMobileSdk(val accessToken: String, private val tokenRefresher: () -> String) {
    enum class TaskState { NOT_STARTED, IN_PROGRESS, SUCCESS, ERROR }
    enum class UnlockResult { UNLOCK_SUCCESS, UNLOCK_FAIL }

    private val tasks = HashMap<String, MutableStateFlow<TaskState>>()

    private fun task(kind: String, reservationId: String) =
        synchronized(tasks) { tasks.getOrPut("$kind:$reservationId") { MutableStateFlow(TaskState.NOT_STARTED) } }

    fun startCheckIn(reservationId: String) { task("in", reservationId).value = TaskState.SUCCESS }
    fun startCheckOut(reservationId: String) { task("out", reservationId).value = TaskState.SUCCESS }
    fun checkInState(reservationId: String): StateFlow<TaskState> = task("in", reservationId)
    fun checkOutState(reservationId: String): StateFlow<TaskState> = task("out", reservationId)

    fun emailFolio(reservationId: String, email: String) {
        tokenRefresher()
        synchronized(foliosRequested) { foliosRequested += reservationId to email }
    }

    fun digitalKey(reservationId: String): DigitalKey = DigitalKey(reservationId)

    class DigitalKey(val reservationId: String) {
        fun unlock(): Flow<UnlockResult> = flowOf(UnlockResult.UNLOCK_SUCCESS)
    }

    companion object {
        /** Folio e-mails the property was asked for, as (reservation, address). */
        val foliosRequested = mutableListOf<Pair<String, String>>()
    }
}
