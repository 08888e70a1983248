/*
 * Runs a navigation action that replaces the root scene. When a property name is set, it first
 * offers the raw destination ids to the lifecycle's property change, and a true result ends the
 * action. Otherwise it resolves a destination from NavigationParams, which are either fixed values
 * or values read from ActionParams, and passes it to the scene stack. For TTL causes it goes ahead
 * only while the current scene still matches the destination. getReadyTemplate separately supplies
 * a template that is ready to render, either from the repository or by downloading it.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.infra.firstSceneStackItem
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.property.PropertyCode

class JGOADReplaceRootScene(
    private val box: JGOBox?,
    private val causeType: JGOCauseType,
    private val params: NavigationParams,
    private val propertyName: String?,
) : ActionHandler {

    /**
     * Wraps a fixed SceneData in StaticParams with no transition and no extra params, so
     * navigation uses only its scene id, content id and the optional pop.
     */
    constructor(
        causeType: JGOCauseType,
        destination: SceneData,
        box: JGOBox? = null,
        propertyName: String? = null,
        pop: Int? = null,
    ) : this(
        box = box,
        causeType = causeType,
        params = StaticParams(
            destinationSceneId = destination.sceneId,
            destinationContentId = destination.contentId,
            transition = null,
            pop = pop,
            params = null,
        ),
        propertyName = propertyName,
    )

    /**
     * Recomputed on every access, so with DynamicParams each read queries the providers again; it
     * yields null when the scene id is missing or rejected by JGOSceneTemplate.isValid.
     */
    private val destination: SceneData2?
        get() {
            val destinationSceneId = params.destinationSceneId
            return if (
                destinationSceneId != null &&
                JGOSceneTemplate.isValid(destinationSceneId)
            ) {
                // Without an explicit content id, the box's current scene content is used
                val destinationContentId = params.destinationContentId
                    ?: box?.params?.scene?.contentId
                SceneData2(
                    destinationSceneId,
                    destinationContentId,
                    params.transition,
                    params.params,
                )
            } else {
                null
            }
        }

    override suspend fun perform(m: ActionContext) {
        val propertyName = propertyName
        if (!propertyName.isNullOrBlank()) {
            val property = m.propertyManager.getProperty(PropertyCode(propertyName))
            if (property == null) {
                m.logger.error("JGOADNavigation", null) {
                    "Property not found: $propertyName"
                }
            } else {
                // Receives the unresolved ids from params, so the box content fallback in
                // destination does not apply here; when false is returned, execution continues to
                // normal scene-stack navigation.
                val changed = m.lifecycle.changeProperty(property, params.destinationSceneId, params.destinationContentId)
                if (changed) return
            }
        }

        // A null destination ends the action silently, after any property lookup has already run.
        val destination = this.destination ?: return
        val newScene: SceneData = when (causeType) {
            JGOCauseType.CT_TTL -> {
                val currentTemplate = m.sceneRoot.currentScene
                if (
                    currentTemplate != null &&
                    (currentTemplate.contentId != destination.contentId ||
                            currentTemplate.templateId != destination.templateId)
                ) {
                    // The scene changed since the TTL was set, do nothing!
                    m.logger.verbose("JGOADNavigation") {
                        "Root scene changed, ignoring TTL refresh"
                    }
                    return
                }

                // When the first stack item is the same scene as the destination, that existing
                // item is applied again; otherwise the freshly built destination is used.
                val oldSceneStackItem = m.sceneStack.firstSceneStackItem()
                if (oldSceneStackItem?.let { SceneData.isSameScene(it, destination) } == true) {
                    oldSceneStackItem
                } else {
                    destination
                }
            }

            else -> destination
        }

        // A missing pop value becomes index 0.
        m.sceneStack.applyParam(
            param = newScene,
            sdkServices = m,
            causeType = causeType,
            localBox = box,
            index = params.pop ?: 0,
        )
    }

    /**
     * For example, a valid destination yields "NAV>>dest=<destination>;" followed by the cause
     * description; without one it yields "NAV>;" and the description.
     */
    override fun toString(): String = buildString {
        append("NAV>")
        destination?.toString()?.let { append(">dest=$it") }
        append(';')
        append(JGOCauseType.describe(causeType))
    }

    companion object {
        sealed interface NavigationParams {
            val destinationSceneId: JGOSceneId?
            val destinationContentId: JGOContentId?
            val transition: JGOTransition?
            val pop: Int?
            val params: JGOValueModel?
        }

        data class StaticParams(
            override val destinationSceneId: JGOSceneId?,
            override val destinationContentId: JGOContentId?,
            override val transition: JGOTransition?,
            override val pop: Int?,
            override val params: JGOValueModel?,
        ) : NavigationParams

        /**
         * Each getter reads its provider at access time, so results follow the current
         * ActionParams. Transition is parsed from a string, and params is wrapped in JGOValueModel
         * only when a value exists.
         */
        data class DynamicParams(val adParams: ActionParams) : NavigationParams {

            override val destinationSceneId: JGOSceneId?
                get() = adParams.providerFor(ParamIndex.SCENE_ID).getSceneId()

            override val transition: JGOTransition?
                get() = JGOTransition.parse(
                    adParams
                        .providerFor(ParamIndex.TRANSITION)
                        .getString()
                )

            override val destinationContentId: JGOContentId?
                get() = adParams.providerFor(ParamIndex.CONTENT_ID).getContentId()

            override val pop: Int?
                get() = adParams
                    .providerFor(ParamIndex.POP)
                    .getInt()

            override val params: JGOValueModel?
                get() = adParams
                    .providerFor(ParamIndex.PARAMS)
                    .getValue(JGONodeAttributeValueType.AnyType)
                    ?.let(::JGOValueModel)
        }

        /**
         * Returns a failure for a null id and a success for an active template that is ready to
         * render. Otherwise it cancels expiration monitoring and pending downloads before
         * returning the download result.
         */
        suspend fun getReadyTemplate(
            templateId: JGOSceneId?,
            m: ActionContext,
        ): Result<JGOSceneTemplate> {
            if (templateId == null) {
                return Result.failure(NullPointerException("templateId is null"))
            }
            val current = m.sceneRepository.retrieveActiveSceneTemplate(templateId)
            // A fresh empty list is passed on every call, so nothing collected by the analyzer is
            // kept.
            if (current != null && m.sceneDownloader.dependencyAnalyzer.isReadyToRender(current, ArrayList())) {
                return Result.success(current)
            }
            // Destination isn't ready yet!
            m.sceneExpirationMonitor.cancelMonitoring()
            m.sceneDownloader.cancelRequests()
            return m.sceneDownloader.downloadScene(templateId)
        }

        /**
         * Keys passed to providerFor in DynamicParams to choose which action parameter supplies
         * each navigation field.
         */
        enum class ParamIndex {
            SCENE_ID,
            CONTENT_ID,
            TRANSITION,
            POP,
            PARAMS,
        }
    }
}
