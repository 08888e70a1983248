/*
 * Reads a scene id and an optional content id from the action's parameters and hands both to the
 * tray renderer from the supplied services.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.ui.tasks.JGOTrayRenderer
import com.calreren.sdk.box.params.JGONodeAttributeValueType

/**
 * Changes the tray to the scene given by the first parameter, with the content given by the second.
 */
class JGOADChangeTray(
    private val params: ActionParams
) : ActionHandler {

    override suspend fun perform(context: JGOSdkServices) {
        // A scene id that fails to parse ends the action silently, with no log and no renderer
        // call.
        val trayId: JGOSceneId = JGOSceneId.parseOrNull(params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)) ?: return
        val renderer: JGOTrayRenderer = context.trayRenderer
        // Unlike the scene id, a content id that fails to parse does not stop the action; null is
        // passed on.
        val contentId: JGOContentId? = JGOContentId.parseOrNull(params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType))
        renderer.change(trayId, contentId)
    }

    override fun toString(): String {
        // Parses both parameters afresh, so an id that fails to parse prints as null.
        return "CHANGE_TRAY>,tId=${JGOSceneId.parseOrNull(params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType))}," +
            "cId=${JGOContentId.parseOrNull(params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType))}"
    }
}
