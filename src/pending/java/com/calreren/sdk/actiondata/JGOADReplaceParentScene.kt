package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.infra.JGOLogger

class JGOADReplaceParentScene(
    val params: ActionParams
) : ActionHandler {

    val transition = JGOTransition.parse(q.v1(params.createValueProvider(ParamIndex.TRANSITION)))

    override suspend fun perform(context: SdkServices) {
        // An absent or invalid scene id gives no target, so the action does nothing.
        val target = resolveTarget() ?: return
        val replacedBox = params.box
        // A nested include is replaced in place; otherwise the scene stack handles the navigation.
        if ((replacedBox.host.scene.rootBox.parent as? JGOBox)?.parent is JGOBox) {
            doReplaceParentScene(target, context)
        } else {
            context.sceneStack.showScene(
                target,
                context,
                params.causeType,
                replacedBox
            )
        }
    }

    fun resolveTarget(): SceneData2? {
        // Scene and content ids use JGOADReplaceRootScene's parameter indices; only the transition
        // index is defined here.
        val sceneId = q.t1(params.providerFor(JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID))

        return if (sceneId?.let { JGOSceneTemplate.isValid(it) } == true) {
            val templateId = q.t1(params.providerFor(JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID))

            val contentId =
                q.b1(params.providerFor(JGOADReplaceRootScene.Companion.ParamIndex.CONTENT_ID))
                    ?: params.box.host.scene.contentId

            q.t(templateId, contentId, transition, 8)
        } else { null }
    }

    suspend fun doReplaceParentScene(target: SceneData2, context: SdkServices) {
        // The include hosting this scene is the parent of its root box.
        val targetBox = params.box.host.scene.rootBox.parent
        if (targetBox !is JGOBox) {
            context.logger.warn(TAG, null) { "replaceParentScene($target): Target box not found" }
            return
        }
        // A non-include parent is reported as a content error, not just warned.
        if (targetBox !is JGOIncludeBox) {
            context.logger.report(
                JGOLogger.ReportedError.Severity.CONTENT,
                RuntimeException("Cannot replace include, not an include box")
            )
            return
        }
        // A failed template lookup is handled like a missing one: warn and stop without
        // navigating.
        val readyScene = JGOADReplaceRootScene.getReadyTemplate(target.templateId, context).getOrNull()
        if (readyScene == null) {
            context.logger.warn(TAG, null) { "replaceParentScene($target): Ready template not found" }
            return
        }

        val oldScene = targetBox.getScene()
        // Null when the include currently shows no scene.
        val sceneData = oldScene?.let { q.t(it.sceneId, it.contentId, null, 12) }
        context.sceneTasks.navigate(
            target,
            sceneData,
            targetBox,
            readyScene
        )
    }

    override fun toString(): String =
        buildString {
            append("NAV>")
            // Re-resolves the parameters on every call; empty when there is no valid target.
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
