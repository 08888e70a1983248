package com.calreren.sdk.ui

import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext

/**
 * Holds the dialog service once a renderer has been bound with `job.complete(renderer)`.
 * `await` waits for the bound service and then shows the dialog with it, returning the result.
 */
class JGODialogs(private val executor: JGOExecutor) {
    /**
     * Volatile so that a replaced deferred is seen across threads.
     */
    @Volatile
    var job: CompletableDeferred<DialogService> = CompletableDeferred()

    /**
     * Suspends until a renderer is bound, then shows the dialog on the foreground dispatcher.
     */
    /** Drops the bound renderer; dialogs wait again until the next one is bound. */
    fun reset() {
        job = CompletableDeferred()
    }

    suspend fun <T> await(dialog: JGODialog<T>): T = withContext(executor.foregroundDispatcher) {
        dialog.render(job.await())
    }
}
