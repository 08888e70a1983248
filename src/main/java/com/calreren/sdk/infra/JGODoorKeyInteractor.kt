/*
 * Runs a door unlock for one key ID at a time over bluetooth. launchKey takes the mutex, cancels
 * and waits for any earlier unlock job, checks bluetooth access and the toggle, records the key ID
 * and, when asked, starts a background job. That job fetches the key without holding the mutex,
 * then retakes it and goes on only if the recorded ID still matches, so a key fetched for a
 * replaced request is dropped. Progress and outcome reach the caller only through setStatus:
 * UNLOCKING, then UNLOCKED or FAILED.
 */
package com.calreren.sdk.infra

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class JGODoorKeyInteractor(
    private val fetchKey: suspend (keyId: String) -> Key,
    private val unlockWithKey: suspend (key: Key) -> Boolean,
    private val bluetoothAccessLevel: suspend () -> JGOAccessLevel,
    private val isBluetoothEnabled: suspend () -> Boolean,
    private val setStatus: (StatusVariableValue?) -> Unit,
) {

    interface Key {
        suspend fun unlock(): Boolean
    }

    /**
     * Guards currentKeyId and unlockJob, and makes starting a job and the unlock step itself take
     * turns.
     */
    private val lock = Mutex()

    /**
     * ID of the most recent accepted request; a fetched key is used only while it still equals
     * this.
     */
    private var currentKeyId: String? = null

    private var unlockJob: Job? = null

    suspend fun launchKey(keyId: String, unlock: Boolean) {
        JGOLogger.verbose(null, null) { "launchKey($keyId, $unlock)" }
        JGOLogger.verbose(null, null) { "Acquiring lock in launchKey($keyId)..." }
        lock.withLock {
            JGOLogger.verbose(null, null) { "Got lock for launchKey($keyId)" }
            unlockJob?.let { job ->
                JGOLogger.verbose(null, null) { "Cancel & await previous unlock for ID: null" }
                // The old job is complete once joined, so it cannot set a status after the new
                // request starts.
                job.cancelAndJoin()
            }
            JGOLogger.verbose(null, null) { "Starting new unlock job for ID: $keyId" }
            // Unlocking needs both the bluetooth permission and bluetooth switched on
            if (bluetoothAccessLevel().includesForegroundAccess && isBluetoothEnabled()) {
                currentKeyId = keyId
                // With unlock false only the ID is recorded; no job starts and no status is set.
                if (unlock) {
                    unlockJob = JGOSDKDelegate2.getConfig().executor.launchInBackground {
                        getKeyAndStartUnlockingIfShould(keyId)
                    }
                }
            } else {
                JGOLogger.verbose(null, null) { "Can't unlock, missing bluetooth permission/toggle" }
                setStatus(StatusVariableValue.FAILED)
            }
        }
    }

    private suspend fun getKeyAndStartUnlockingIfShould(keyId: String) {
        try {
            JGOLogger.verbose(null, null) { "Getting key for $keyId" }
            // Cancellation must propagate; any other failure becomes a JGODoorKeyError
            val key = try {
                fetchKey(keyId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                throw JGODoorKeyError(e)
            }
            JGOLogger.verbose(null, null) { "Got key for $keyId, acquiring lock to continue..." }

            // The fetch above runs outside the mutex so launchKey is not held up while a key
            // loads; the ID check here then rejects a key whose request was replaced in the
            // meantime.
            lock.withLock {
                if (currentKeyId == keyId) {
                    setStatus(StatusVariableValue.UNLOCKING)
                    try {
                        withTimeout(UNLOCK_TIMEOUT_MILLIS) {
                            try {
                                JGOLogger.verbose(null, null) { "Unlocking..." }
                                if (unlockWithKey(key)) {
                                    finish(StatusVariableValue.UNLOCKED)
                                } else {
                                    JGOLogger.verbose(null, null) { "Unlock failed" }
                                    finish(StatusVariableValue.FAILED)
                                }
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Throwable) {
                                throw JGODoorKeyError(e)
                            }
                        }
                    } catch (e: TimeoutCancellationException) {
                        JGOLogger.verbose(null, null) {
                            "Unlock scan timed out after $UNLOCK_TIMEOUT_MILLIS milliseconds"
                        }
                        finish(StatusVariableValue.FAILED)
                    }
                } else {
                    JGOLogger.verbose(null, null) { "Got key for $keyId while trying to unlock '$currentKeyId'" }
                }
            }
        } catch (e: JGODoorKeyError) {
            // Fetch and unlock errors end here as FAILED; cancellation is not caught, so a
            // cancelled job sets no status.
            JGOLogger.verbose(null, null) { "Finishing due to error; acquiring lock..." }
            lock.withLock {
                finish(StatusVariableValue.FAILED)
            }
        }
    }

    private fun finish(status: StatusVariableValue?) {
        JGOLogger.verbose(null, null) { "finish(${status?.jsonValue})" }
        setStatus(status)
    }

    /**
     * Wraps any non-cancellation failure from fetchKey or unlockWithKey, keeping it as the cause.
     */
    class JGODoorKeyError : RuntimeException {
        constructor(message: String? = null, cause: Throwable? = null) : super(message, cause)
        constructor(cause: Throwable) : this(null, cause)
    }

    /**
     * Each status carries the lowercase string that finish logs through jsonValue.
     */
    enum class StatusVariableValue(val jsonValue: String) {
        INITIALIZING("initializing"),
        UNLOCKING("unlocking"),
        UNLOCKED("unlocked"),
        FAILED("failed")
    }

    companion object {
        /**
         * Limit for one unlockWithKey call: 20,000 ms, that is 20 seconds, after which the status
         * becomes FAILED.
         */
        private const val UNLOCK_TIMEOUT_MILLIS = 20_000L
    }
}
