/*
 * Handles push events. New tokens are logged and stored in persistent settings. Incoming messages
 * are offered to the user in a confirm dialog when the lifecycle state is active. Confirming the
 * dialog dispatches an action that replaces the root scene with the scene and content named in the
 * message, marked as caused by a push.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.JGOADReplaceRootScene
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.infra.JGOActionQueue
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.coroutines.EmptyCoroutineContext
import com.calreren.sdk.box.params.SceneData2

class JGOPushInteractor(
    private val logger: JGOLogger,
    preferences: JGOSettingsRepository,
    private val reports: JGOReports,
    private val permissions: LifecycleState,
    private val executor: JGOExecutor,
    private val dialogs: JGODialogs,
    private val actionQueue: JGOActionQueue,
) {
    private val preferences: PersistentStore = preferences
    fun onNewToken(token: String) {
        logger.debug("JGOPushInteractor") { "handleNewToken($token)" }
        reports.logInfo(JGOReportEventType.PUSH, "onNewToken()")
        preferences.devicePushToken = token
    }

    /**
     * returns whether or not we handled the notification
     */
    fun showPushInContentIfVisible(message: JGOPushMessage): Boolean {
        logger.verbose("JGOPushInteractor") {
            ".......should nav here > ${message.sceneId},${message.contentId}"
        }
        reports.logInfo(JGOReportEventType.PUSH, "Received a push: ${message.message}")
        if (message.message.isNotBlank()) {
            // When not active this returns false and leaves the message to the caller.
            if (permissions.isActive) {
                // The dialog is awaited in a foreground coroutine, so this method returns before
                // the user answers.
                executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
                    val shouldView = dialogs.await(
                        JGODialog.Confirm(
                            message = message.message,
                            confirmBtn = "View",
                            denyBtn = "Close",
                            title = null,
                        )
                    )
                    // Only the View button leads to navigation; Close does nothing further.
                    if (shouldView) {
                        actionQueue.dispatchTyped(
                            JGOActionType.REPLACE_ROOT_SCENE,
                            JGOADReplaceRootScene(
                                causeType = JGOCauseType.CT_PUSH,
                                destination = SceneData2(message.sceneId, message.contentId, null, null),
                                propertyName = message.smsKeyword,
                            ),
                        )
                    }
                }
                // True here means the dialog was launched, not that the user chose to view the
                // content.
                return true
            }
            return false
        }
        // A blank message has nothing to show and counts as handled.
        return true
    }

    companion object
}
