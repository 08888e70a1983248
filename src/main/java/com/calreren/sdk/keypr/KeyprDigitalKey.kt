package com.calreren.sdk.keypr

import com.calreren.sdk.infra.JGOLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/**
 * A [KeyprDigitalKey] represents an unique key for a particular reservation
 *
 * Instances of [KeyprDigitalKey] are created via calls on [KeyprMobileSdkWithCoroutines.getDigitalKey].
 */
class KeyprDigitalKey(
    internal val key: KeyprUnlocker,
    val logger: JGOLogger,
) {
    /**
     * Scans for the door and tries to unlock it; each attempt's result is logged and emitted.
     */
    fun startScanning(): Flow<JGOKeyprUnlockResult> {
        logger.debug("JGOKeypr", null, StartScanningLabel)
        return key.unlock().onEach { logUnlockResult(it) }
    }

    /**
     * An empty companion lets extensions be called as KeyprDigitalKey.name.
     */
    companion object
}
