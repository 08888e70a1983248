/*
 * Decides whether the app stayed paused longer than a stored timeout and, if so, queues a return
 * to the root scene. pausedAt is compared with the clock's elapsedRealtime, and sessionCount is
 * read as the timeout in seconds; isTimedOut only reports the result, while
 * navToHomeIfTimeoutExceeded also clears pending state and dispatches the reset.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.persistent.JGOSettingsRepository

class JGOHomeSceneTimeout(
    private val persistentStore: JGOSettingsRepository,
    private val sceneStack: SceneStackActions,
    private val actionQueue: JGOActionQueue,
    private val timeSource: Clock
) {
    /** The check of [navToHomeIfTimeoutExceeded], without clearing state or navigating. */
    fun isTimedOut(): Boolean {
        val lastSync = persistentStore.pausedAt
        val timeoutInSeconds = persistentStore.sessionCount
        // A zero or negative pausedAt or timeout turns the check off; e.g. pausedAt 10000, now
        // 75000 and timeout 60 give 65 s > 60, so true.
        return lastSync > 0 && timeoutInSeconds > 0 &&
            ((timeSource.elapsedRealtime() - lastSync) / 1000.0) > timeoutInSeconds
    }

    /** return true if the home scene needed to be navigated */
    fun navToHomeIfTimeoutExceeded(): Boolean {
        val lastSync = persistentStore.pausedAt
        val timeoutInSeconds = persistentStore.sessionCount
        // Cleared before the check, so it happens even when no navigation follows.
        persistentStore.clearPending()
        if (lastSync > 0 &&
            timeoutInSeconds > 0 &&
            ((timeSource.elapsedRealtime() - lastSync) / 1000.0) > timeoutInSeconds
        ) {
            persistentStore.initialized = true
            actionQueue.dispatch(object : ActionHandler {
                override suspend fun perform(sdk: SdkServices) {
                    // A one-item list makes JGOAppSceneStack render the root scene and reset the
                    // stack to that scene alone.
                    sceneStack.applyParams(
                        params = listOf(SceneData2(
                            persistentStore.rootSceneId,
                            persistentStore.rootContentId, null, null
                        )),
                        sdkServices = sdk,
                        causeType = JGOCauseType.CT_URL_SCHEME
                    )
                }
            })
            return true
        } else {
            return false
        }
    }

    companion object
}
