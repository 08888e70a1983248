/*
 * Suspending callable that delegates straight to the launcher's
 * fetchStartupThenLaunchStartScene(), adding no logic.
 */
package com.calreren.sdk.network

class StartupAndLaunchRootSceneFetchAction(val launcher: JGOStartupLauncher) {
    suspend operator fun invoke() {
        launcher.fetchStartupThenLaunchStartScene()
    }
}
