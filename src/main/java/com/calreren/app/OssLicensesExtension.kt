/*
 * Provides an action host that answers only the OSS_LICENSES action type, which opens the
 * open-source licenses screen on the main activity. Every other action type gets no handler, and
 * no share action is offered.
 */
package com.calreren.app

import androidx.annotation.Keep
import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.mikepenz.aboutlibraries.LibsBuilder

@Keep
class OssLicensesExtension(
    private val context: JGOAndroidExtensionContext,
) : ActionHost {
    override val shareAction: (suspend (com.calreren.sdk.ui.ShareData) -> Unit)? = null

    override fun getAction(params: ActionParams): ActionHandler? = when (params.actionType) {
        JGOActionType.OSS_LICENSES -> JGOAction {
            // If there is no main activity, the action does nothing.
            context
                .activityInteractor
                .mainActivity?.let { activity ->
                    activity.runOnUiThread {
                        LibsBuilder()
                            .withActivityTitle("Open-source Licenses")
                            .withEdgeToEdge(true)
                            .withVersionShown(false)
                            .start(activity)
                    }
                }
        }

        else -> null
    }
}
