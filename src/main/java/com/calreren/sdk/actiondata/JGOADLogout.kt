/*
 * Logs the session out, reports the event, and can show a toast and then move to a scene given by
 * the parameters. Parameter 0 is the scene id, 1 the content id, 2 the transition, 3 the toast
 * text and 4 an extra value for the scene. The destination is built first, so session.logout can
 * be told whether one exists. Navigation happens only afterwards, and only when a current scene
 * with a root box is present. When params is null, the handler only reports and logs out.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.coroutines.EmptyCoroutineContext
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId

class JGOADLogout(
    val params: ActionParams?,
    var logoutMessage: String?
) : ActionHandler {
    override suspend fun perform(sdk: SdkServices) {
        sdk.report.logInfo(JGOReportEventType.LOGOUT, logoutMessage ?: "logging out")

        // The transition is parsed even when params is null, in which case parse receives null.
        val transition = JGOTransition.parse(params?.let { it.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType) })
        val dest = params?.let{
            // A scene id that fails to parse or fails IdValidator leaves dest null. The session
            // then logs out without restarting variables, and no navigation happens.
            JGOSceneId.parseOrNull(it.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType))
                ?.takeIf { JGOSceneTemplate.IdValidator.isValid(it) }
                ?.let { id ->
                    SceneData2(
                        id,
                        JGOContentId.parseOrNull(it.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)),
                        transition,
                        it.createValueProvider(4)
                            .getValue(JGONodeAttributeValueType.AnyType)
                            ?.let { JGOValueModel(it) }
                    )
                }
        }
        val msg = params?.let { it.createValueProvider(3).getValue(JGONodeAttributeValueType.StringType) }
        if (msg != null && msg.isNotBlank()) {
            // The toast is launched without waiting for it, so the logout below runs at once.
            sdk.executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
                sdk.dialogs.await(
                        JGODialog.Toast(
                                msg = msg,
                                duration = JGODialog.Toast.ToastDuration.ShortDuration
                        )
                )
            }
        }
        // Variables are restarted after the logout only when a valid destination exists.
        sdk.session.logout(dest != null)
        dest?.let {
            // Without a root box in the current scene, the destination is dropped silently.
            if (sdk.sceneRoot.currentScene?.rootBox != null) {
                sdk.logger.info("JGOADLogout", null) { "Navigating to: $it" }
                // The cause falls back to CT_UNKNOWN and the box to null when params is null.
                sdk.sceneStack.applyParam(it, sdk, params?.causeType ?: JGOCauseType.CT_UNKNOWN, params?.box)
            }
        }
    }

    override fun toString() = "LOGOUT>"
}
