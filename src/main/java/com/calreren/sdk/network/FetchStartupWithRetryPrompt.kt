/*
 * Callable wrapper whose suspending invoke passes the call straight to the launcher's
 * fetchStartup() and returns its result.
 */
package com.calreren.sdk.network

class FetchStartupWithRetryPrompt(
    private val launcher: JGOStartupLauncher
) {
    suspend operator fun invoke(): JGOStartupLauncher.CallStartupResult {
        return launcher.fetchStartup()
    }
}
