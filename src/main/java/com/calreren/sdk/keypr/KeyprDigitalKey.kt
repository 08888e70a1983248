package com.calreren.sdk.keypr

import com.calreren.sdk.infra.JGOLogger

/**
 * A [KeyprDigitalKey] represents an unique key for a particular reservation
 *
 * Instances of [KeyprDigitalKey] are created via calls on [KeyprMobileSdkWithCoroutines.getDigitalKey].
 */
class KeyprDigitalKey(
    internal val key: KeyprUnlocker,
    private val logger: JGOLogger,
) {
    /**
     * An empty companion lets extensions be called as KeyprDigitalKey.name.
     */
    companion object
}
