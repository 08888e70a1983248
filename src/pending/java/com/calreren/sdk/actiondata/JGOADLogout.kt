package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.tasks.JGOExecutor
import kotlin.coroutines.EmptyCoroutineContext

internal class JGOADLogout(
    val params: ActionParams?,
    var logoutMessage: String?
) : ActionHandler {
    override suspend fun perform(sdk: SdkServices) {
        sdk.report.logInfo(JGOReportEventType.LOGOUT, logoutMessage ?: "logging out")

        // The transition is read first so it can be carried in the destination scene data.
        val transition = JGOTransition.parse(params?.let { q.v1(it.createValueProvider(2)) })
        val dest = params?.let{
            // A destination exists only when param 0 passes IdValidator; otherwise dest stays null
            // and no navigation happens.
            q.t1(it.createValueProvider(0))
                ?.takeIf { JGOSceneTemplate.IdValidator.isValid(it) }
                ?.let { id ->
                    SceneData2(
                        templateId = id,
                        contentId = q.b1(it.createValueProvider(1)),
                        transition = transition,
                        params = it.createValueProvider(4)
                            .getValue(JGONodeAttributeValueType.AnyType)
                            ?.let { JGOValueModel(it) }
                    )
                }
        }
        val msg = params?.let { q.v1(it.createValueProvider(3)) }
        if (msg != null && msg.isNotBlank()) {
            // The toast is launched without awaiting it, so logout carries on while it shows.
            sdk.executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
                sdk.dialogs.await(
                        JGODialog.Toast(
                                text = msg,
                                duration = JGODialog.Toast.ToastDuration.ShortDuration
                        )
                )
            }
        }
        // Logged-in is set to true when a valid destination exists and false otherwise.
        sdk.session.setLoggedIn(dest != null)
        dest?.let {
            // Without a root box, navigation is skipped, though the logged-in flag is already set.
            if (sdk.sceneRoot.rootBox != null) {
                sdk.logger.log("JGOADLogout", null) { "Navigating to: $it" }
                sdk.sceneStack.navigate(it, sdk, params?.causeType ?: JGOCauseType.CT_UNKNOWN, params?.box)
            }
        }
    }

    override fun toString() = "LOGOUT>"
}
