/*
 * Suspending callable that delegates to the launcher's
 * fetchStartupThenLaunchStartSceneIfChanged(), adding no logic.
 */
package com.calreren.sdk.network

class StartupAndLaunchRootSceneIfChangedAction(val launcher: JGOStartupLauncher) {
    suspend operator fun invoke() {
        launcher.fetchStartupThenLaunchStartSceneIfChanged()
    }
}
