/*
 * Opens, refreshes or toggles a tray that shows a scene picked by template and content ID. Every
 * value comes through a lambda, so the params constructor reads its parameters again on each use,
 * while the direct constructor fixes its values and marks the handler as a TTL refresh. perform
 * renders only when the tray is not already showing that scene.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.util.ValueCoercion

class JGOADToggleTray(
    private val sceneId: () -> JGOSceneId?,
    private val contentId: () -> JGOContentId?,
    private val size: () -> Float,
    private val edge: () -> JGOTray.Edge,
    private val ttlRefresh: Boolean,
    private val toggle: Boolean,
) : ActionHandler {
    /**
     * Parameter slots are 0 for the edge, 1 for the size, 2 for the scene ID and 3 for the content
     * ID. Size falls back to 200 when it can't be coerced to a float.
     */
    constructor(params: ActionParams, toggle: Boolean) : this(
        sceneId = { JGOSceneId.parseOrNull(params.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType)) },
        contentId = { JGOContentId.parseOrNull(params.createValueProvider(3).getValue(JGONodeAttributeValueType.StringType)) },
        size = { ValueCoercion.asFloat(params.createValueProvider(1).getValue(JGONodeAttributeValueType.AnyType)) ?: 200f },
        edge = {
            when (params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)) {
                // A missing or unknown edge name gives LEFT; start and end always map to LEFT and
                // RIGHT.
                null -> JGOTray.Edge.LEFT
                "top" -> JGOTray.Edge.TOP
                "left" -> JGOTray.Edge.LEFT
                "right" -> JGOTray.Edge.RIGHT
                "bottom" -> JGOTray.Edge.BOTTOM
                "start" -> JGOTray.Edge.LEFT
                "end" -> JGOTray.Edge.RIGHT
                else -> JGOTray.Edge.LEFT
            }
        },
        ttlRefresh = false,
        toggle = toggle,
    )

    /**
     * Values are captured once and toggle is off, so perform can only re-render a scene that is
     * still shown.
     */
    constructor(
        edge: JGOTray.Edge,
        size: Float,
        sceneId: JGOSceneId?,
        contentId: JGOContentId?,
    ) : this(
        sceneId = { sceneId },
        contentId = { contentId },
        size = { size },
        edge = { edge },
        ttlRefresh = true,
        toggle = false,
    )

    override suspend fun perform(context: ActionContext) {
        val templateId = sceneId()
        if (templateId == null) {
            context.logger.warn("JGOADToggleTray", null) { "Missing scene template ID" }
            return
        }
        val cid = contentId()

        // Both IDs must match, and a null content ID matches only a scene whose content ID is also
        // null.
        val rootScene = context.tray.scene?.takeIf { it.templateId == templateId && it.contentId == cid }
        if (ttlRefresh) {
            // A TTL refresh never opens a scene, so a refresh that arrives after the tray has
            // switched scenes is dropped.
            if (rootScene == null) {
                context.logger.verbose("JGOADToggleTray") { "Tray root scene changed, ignoring TTL refresh" }
                return
            }
            // Same root scene is still shown: re-render it with force set
            context.trayRenderer.render(
                sceneId = templateId,
                contentId = cid,
                size = size(),
                edge = edge(),
                ttlExpired = true,
            )
            return
        }

        // Rendering is skipped when the same scene is already shown, so repeating the action
        // doesn't rebuild it.
        if (rootScene == null) {
            context.trayRenderer.render(
                sceneId = templateId,
                contentId = cid,
                size = size(),
                edge = edge(),
                ttlExpired = false,
            )
        }
        // Visibility is read after any render above and set to the opposite value.
        if (toggle) {
            with(context.trayRenderer) {
                if (tray.visible.value) {
                    tray.setVisible(false)
                } else {
                    tray.setVisible(true)
                }
            }
        }
    }

    /**
     * Invokes the lambdas, so a params-based instance reads its parameters again here.
     */
    override fun toString(): String {
        return "TRAY>" +
            ",mEdge=${edge()}" +
            ",mSize=${size()}" +
            ",tId=${sceneId()}" +
            ",cId=${contentId()}"
    }

    companion object
}
