/*
 * Suspends until the launcher's startup job is joined, then invokes the given callback once.
 */
package com.calreren.sdk.network

class PreviewStartupFinishedAction(
    private val launcher: JGOStartupLauncher,
    private val callback: () -> Unit,
) {
    suspend operator fun invoke() {
        launcher.startupJob.join()
        callback()
    }
}
