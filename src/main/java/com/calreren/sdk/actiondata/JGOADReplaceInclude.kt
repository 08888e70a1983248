/*
 * Replaces the scene rendered inside an include box with a destination scene. ReplaceParams
 * supplies the destination scene id, the content id and the target box. DynamicParams reads them
 * from action parameters on each call, while StaticParams, built by the secondary constructor,
 * fixes them at construction. perform resolves a destination, obtains a ready template through
 * JGOADReplaceRootScene.getReadyTemplate and renders into the include box with
 * sceneTasks.renderLocalScene. A TTL refresh is skipped if the box shows another scene, and a
 * missing or non-include target is logged or reported instead.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.box.params.JGONodeAttributeValueType

/**
 * Replaces the scene shown in an include box.
 */
class JGOADReplaceInclude(
    private val box: JGOBox?,
    private val transition: JGOTransition?,
    private val causeType: JGOCauseType,
    private val params: ReplaceParams,
) : ActionHandler {
    /**
     * Computed once at construction from the target box's scene at that moment. toString therefore
     * shows the scene present when the action was built, not the one present when perform runs.
     */
    private val source = (params.getTargetBox() as? JGOIncludeBox)?.scene?.let { scene ->
        SceneData2(scene.templateId, scene.contentId, null, null)
    }

    /**
     * Wraps an already known scene and include box in StaticParams. The transition is null, so the
     * resolved target carries no transition.
     */
    constructor(
        causeType: JGOCauseType,
        toReplace: SceneData2,
        triggerBox: JGOBox,
        includeBox: JGOIncludeBox,
    ) : this(
        box = triggerBox,
        transition = null,
        causeType = causeType,
        params = StaticParams(
            destinationSceneId = toReplace.templateId,
            destinationContentId = toReplace.contentId,
            targetBox = includeBox,
        ),
    )

    /**
     * Represents the replace parameters for the action
     */
    interface ReplaceParams {
        /**
         * returns the scene id to navigate to, or null if there is no known destination
         */
        fun getSceneId(): JGOSceneId?

        fun getContentId(): JGOContentId?

        fun getTargetBox(): JGOBox?
    }

    /**
     * Uses JGOADReplaceRootScene's indices for the scene id and content id, but reads the target
     * box from index 3. Each getter queries its provider again on every call.
     */
    internal data class DynamicParams(
        val params: ActionParams,
    ) : ReplaceParams {
        override fun getSceneId(): JGOSceneId? = JGOSceneId.parseOrNull(
            params.providerFor(JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID).getValue(JGONodeAttributeValueType.StringType)
        )

        override fun getContentId(): JGOContentId? = JGOContentId.parseOrNull(
            params.providerFor(JGOADReplaceRootScene.Companion.ParamIndex.CONTENT_ID).getValue(JGONodeAttributeValueType.StringType)
        )

        override fun getTargetBox(): JGOBox? = params.createValueProvider(3).getValue(JGONodeAttributeValueType.BoxType)
    }

    private data class StaticParams(
        private val destinationSceneId: JGOSceneId?,
        private val destinationContentId: JGOContentId?,
        private val targetBox: JGOBox?,
    ) : ReplaceParams {
        override fun getSceneId(): JGOSceneId? = destinationSceneId

        override fun getContentId(): JGOContentId? = destinationContentId

        override fun getTargetBox(): JGOBox? = targetBox
    }

    /**
     * Returns without logging when no valid destination scene id can be resolved.
     */
    override suspend fun perform(services: SdkServices) {
        val target = resolveTarget() ?: return
        doReplaceInclude(target, services)
    }

    private suspend fun doReplaceInclude(target: SceneData2, services: SdkServices) {
        // If getReadyTemplate fails or yields null, getOrNull gives null and the replace ends
        // without rendering or logging.
        val template = JGOADReplaceRootScene.getReadyTemplate(
            target.templateId,
            services,
        ).getOrNull() ?: return
        val targetBox = params.getTargetBox()
        if (targetBox is JGOIncludeBox) {
            val box: JGOIncludeBox = targetBox
            // Snapshot of the box's current scene, used both for the TTL check and as current in
            // renderLocalScene.
            val oldTarget = box.scene?.let { scene ->
                SceneData2(scene.templateId, scene.contentId, null, null)
            }

            // A TTL refresh applies only while the box still shows the target scene. For example,
            // a TTL refresh for scene A is ignored if the box now holds scene B. Other causes, or
            // an empty box, always render.
            if (causeType == JGOCauseType.CT_TTL && oldTarget != null &&
                !SceneData.isSameScene(oldTarget, target)
            ) {
                services.logger.verbose(TAG) { "Include scene changed, ignoring TTL refresh" }

            } else {
                services.sceneTasks.renderLocalScene(
                    target = target,
                    current = oldTarget,
                    currentRoot = box,
                    template = template,
                )
            }
        } else if (targetBox == null) {
            services.logger.warn(TAG, null) { "replaceInclude($target): Target box not found" }
        } else {
            // A box that exists but is not an include box is reported as a content-severity error
            // instead of a warning.
            services.logger.report(
                JGOLogger.ReportedError.Severity.CONTENT,
                RuntimeException("Cannot replace include, not an include box"),
            )
        }
    }

    /**
     * Returns null for a missing or invalid scene id. The content id falls back to the triggering
     * box's scene content id when params give none, and the transition is carried into the result.
     */
    private fun resolveTarget(): SceneData2? {
        val targetSceneId = params.getSceneId()
        return when {
            targetSceneId == null -> {
                null
            }
            !JGOSceneTemplate.isValid(targetSceneId) -> {
                null
            }
            else -> {
                val contentId = params.getContentId() ?: box?.params?.scene?.contentId
                SceneData2(params.getSceneId(), contentId, transition, null)
            }
        }
    }

    /**
     * Produces text like "NAV>>src=…>dest=…;" followed by the cause description. It calls
     * resolveTarget, so dest reflects the current parameters, and each segment is left out when
     * its value is null.
     */
    override fun toString(): String {
        val d = resolveTarget()
        val sb = StringBuilder()
        sb.append("NAV").append('>')
        if (source != null) {
            sb.append(">src=").append(source.toString())
        }
        if (d != null) {
            sb.append(">dest=").append(d.toString())
        }
        sb.append(';')
        sb.append(JGOCauseType.describe(causeType))
        return sb.toString()
    }

    companion object {
        private const val TAG = "JGOADReplaceInclude"
    }

}
