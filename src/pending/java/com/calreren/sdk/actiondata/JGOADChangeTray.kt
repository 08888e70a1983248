package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.ui.tasks.JGOTrayRenderer

/**
 * Changes the tray to the scene given by the first parameter, with the content given by the second.
 */
internal class JGOADChangeTray(
    private val params: ActionParams
) : ActionHandler {

    override suspend fun perform(context: JGOSdkServices) {
        // Without a tray id the action does nothing; only the content id may be missing.
        val trayId: JGOSceneId = q.t1(params.createValueProvider(0)) ?: return
        val renderer: JGOTrayRenderer = context.trayRenderer
        val contentId: JGOContentId? = q.b1(params.createValueProvider(1))
        renderer.change(trayId, contentId)
    }

    override fun toString(): String {
        // Reads both parameters again on each call.
        return "CHANGE_TRAY>,tId=${q.t1(params.createValueProvider(0))}," +
            "cId=${q.b1(params.createValueProvider(1))}"
    }
}
