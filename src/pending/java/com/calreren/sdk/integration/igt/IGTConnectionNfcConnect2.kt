/*
 * Callable wrapper around an IGTConnection whose suspending invoke reads the default dialog style,
 * then throws NullPointerException.
 */
package com.calreren.sdk.integration.igt

import com.calreren.sdk.ui.JGODialog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

/** @suppress */
class IGTConnectionNfcConnect2(
    private val connection: IGTConnection
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            JGODialog.Defaults.style
            throw NullPointerException()
        } catch (e: CancellationException) {
            throw NullPointerException()
        }
    }
}
