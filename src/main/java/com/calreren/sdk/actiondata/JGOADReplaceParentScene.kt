/*
 * Handles an action that swaps the scene shown in the include box enclosing the current scene.
 * perform first resolves a SceneData2 target from the action parameters and stops if there is
 * none. Nested scenes are re-rendered inside their parent include box through
 * doReplaceParentScene. Other scenes are passed to the scene stack. toString resolves the target
 * again, so its output follows the current parameters.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADReplaceParentScene(
    val params: ActionParams
) : ActionHandler {

    /**
     * Parsed once at construction, so every target this handler resolves carries the same
     * transition.
     */
    val transition = JGOTransition.parse(params.createValueProvider(ParamIndex.TRANSITION).getValue(JGONodeAttributeValueType.StringType))

    override suspend fun perform(context: SdkServices) {
        // A missing, unparseable or invalid scene id makes the whole action do nothing.
        val target = resolveTarget() ?: return
        val replacedBox = params.box
        // A nested include is replaced in place; otherwise the scene stack handles the navigation.
        if ((replacedBox.params.scene.rootBox.parent as? JGOBox)?.parent is JGOBox) {
            doReplaceParentScene(target, context)
        } else {
            context.sceneStack.applyParam(
                target,
                context,
                params.causeType,
                replacedBox
            )
        }
    }

    fun resolveTarget(): SceneData2? {
        // The scene id and content id use the parameter indices of JGOADReplaceRootScene.
        val sceneId = JGOSceneId.parseOrNull(params.providerFor(JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID).getValue(JGONodeAttributeValueType.StringType))

        return if (sceneId?.let { JGOSceneTemplate.isValid(it) } == true) {
            val templateId = JGOSceneId.parseOrNull(params.providerFor(JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID).getValue(JGONodeAttributeValueType.StringType))

            // When no content id parses, the current scene's content id is used.
            val contentId =
                JGOContentId.parseOrNull(params.providerFor(JGOADReplaceRootScene.Companion.ParamIndex.CONTENT_ID).getValue(JGONodeAttributeValueType.StringType))
                    ?: params.box.params.scene.contentId

            SceneData2(templateId, contentId, transition, null)
        } else { null }
    }

    suspend fun doReplaceParentScene(target: SceneData2, context: SdkServices) {
        val targetBox = params.box.params.scene.rootBox.parent
        // A parent that is not a box only logs a warning, while a box that is not an include is
        // reported as a content error.
        if (targetBox !is JGOBox) {
            context.logger.warn(TAG, null) { "replaceParentScene($target): Target box not found" }
            return
        }
        if (targetBox !is JGOIncludeBox) {
            context.logger.report(
                JGOLogger.ReportedError.Severity.CONTENT,
                RuntimeException("Cannot replace include, not an include box")
            )
            return
        }
        // A failed template lookup is treated the same as a missing template.
        val readyScene = JGOADReplaceRootScene.getReadyTemplate(target.templateId, context).getOrNull()
        if (readyScene == null) {
            context.logger.warn(TAG, null) { "replaceParentScene($target): Ready template not found" }
            return
        }

        val oldScene = targetBox.scene
        // Describes the outgoing scene without a transition, or is null when the include had no
        // scene yet.
        val sceneData = oldScene?.let { SceneData2(it.templateId, it.contentId, null, null) }
        context.sceneTasks.renderLocalScene(
            target,
            sceneData,
            targetBox,
            readyScene
        )
    }

    override fun toString(): String =
        buildString {
            append("NAV>")
            // Produces text such as "NAV>>dest=…;" followed by the cause description, or omits
            // dest when resolution fails.
            append(resolveTarget()?.let { ">dest=$it" }.orEmpty())
            append(';')
            append(JGOCauseType.describe(params.causeType))
        }

    companion object {
        private const val TAG = "JGOADReplaceParentScene"
        object ParamIndex {
            const val TRANSITION = 2
        }
    }
}
