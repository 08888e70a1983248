/*
 * Waits one second, then throws NullPointerException if the given keep-alive scope is still
 * active; otherwise it returns normally.
 */
package com.calreren.sdk.integration.igt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** @suppress */
class IGTConnectionKeepAlive2(
    private val connection: IGTConnection
) {
    suspend operator fun invoke(keepAliveScope: CoroutineScope) {
        delay(1000L)

        if (keepAliveScope.coroutineContext.isActive) {
            throw NullPointerException()
        }
    }
}
