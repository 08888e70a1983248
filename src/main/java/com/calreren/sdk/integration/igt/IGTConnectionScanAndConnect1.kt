/*
 * Suspends fifteen seconds, then throws NullPointerException; cancellation during the delay ends
 * it with CancellationException instead.
 */
package com.calreren.sdk.integration.igt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** @suppress */
class IGTConnectionScanAndConnect1(
    private val connection: IGTConnection
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(15000L)
        throw NullPointerException()
    }
}
