package com.calreren.sdk.box

import com.calreren.sdk.actiondata.JGOADReplaceInclude
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.network.models.JGOIncludeBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.ui.BaseView
import com.calreren.sdk.ui.IncludeViewModel
import com.calreren.sdk.ui.ScrollView
import com.calreren.sdk.ui.ViewBindable

/**
 * Hosts another scene, chosen by includeId and includeContentId, whose root box is this box's only
 * child.
 */
class JGOIncludeBox(params: Parameters<JGOIncludeBoxModel>) : JGOBox(params), IncludeViewModel {
    var includeId: JGONodeAttribute<String?, JGOBox> = createAttribute(
        model = params.model.includeId,
        key = JGONodeAttributeKey.BOX_INCLUDE,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null,
    )
    var includeContentId: JGONodeAttribute<String?, JGOBox> = createAttribute(
        model = params.model.includeContentId,
        key = JGONodeAttributeKey.BOX_INCLUDE_CONTENTID,
        type = JGONodeAttributeValueType.StringType,
        defaultValue = null,
    )
    var includeParams: JGONodeAttribute<Any?, JGOBox> = createAttribute(
        model = params.model.includeParams,
        key = JGONodeAttributeKey.BOX_INCLUDE_PARAMS,
        type = JGONodeAttributeValueType.AnyType,
        defaultValue = null,
    )
    /**
     * Not read from the model. It holds the live scene instance built from the template.
     */
    var includedScene = JGONodeAttribute<JGOScene?, JGOBox>(
        owner = this,
        key = JGONodeAttributeKey.BOX_INCLUDED_SCENE_INSTANCE,
        type = JGONodeAttributeValueType.GenericType<JGOScene?>(null),
        defaultValue = null,
        null,
    )
    var transition: JGOTransition? = null

    /**
     * Builds the included scene once at construction. Later id changes go through REPLACE_INCLUDE
     * instead.
     */
    init {
        val sceneRepository: JGOSceneRepository = sceneContext.appContext.sdk.sceneRepository
        includedScene.updateValue(
            createScene(sceneRepository.getTemplate(sceneId, sceneRepository.propertyManager.activePropertyCode)),
            false
        )
    }

    /**
     * Returns null when includeId does not parse to a scene id. Otherwise it builds the new scene
     * and then destroys whatever scene this box held before.
     */
    private fun createScene(template: JGOSceneTemplate): JGOScene? {
        val id = sceneId
        if (id == null) {
            return null
        }
        val contentId = this.contentId
        val scene = JGOScene(
            template = template,
            sceneId = id,
            contentId = contentId,
            context = params.scene.context,
            parent = this,
        )
        // The previous instance is destroyed only after the new one is constructed. The caller
        // must store the returned scene or it is never released here.
        releaseScene(scene = this.scene)
        return scene
    }

    /**
     * Destroys the hosted scene before base disposal. The guard keeps it from being destroyed
     * twice.
     */
    override fun dispose() {
        if (disposed) {
            return
        }
        releaseScene(scene = scene)
        super.dispose()
    }

    /**
     * Yields at most one child, the included scene's root box, or none when no scene is loaded.
     */
    override fun getChildrenSequence(context: JGOExpressionContext): Sequence<JGOBox> {
        val scene = this.includedScene.evaluate(context)
        return scene?.rootBox?.let { sequenceOf(it) } ?: emptySequence()
    }

    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? {
        return when(attrKey) {
            JGONodeAttributeKey.BOX_INCLUDE -> includeId
            JGONodeAttributeKey.BOX_INCLUDE_CONTENTID -> includeContentId
            JGONodeAttributeKey.BOX_INCLUDED_SCENE_INSTANCE -> includedScene
            JGONodeAttributeKey.BOX_INCLUDE_PARAMS -> includeParams
            else -> super.findAttribute(attrKey)
        }
    }

    /**
     * The view must be a ScrollView; any other view makes the cast throw.
     */
    override fun setLinkedView(view: BaseView) {
        val v = view as ScrollView
        ViewBindable.ViewLinker.bind(jgoNode = this, view = v)
    }

    /**
     * A change to either include key dispatches REPLACE_INCLUDE and does not call super, so
     * propagate is ignored for these keys. No action is sent while the id does not parse.
     */
    override fun invalidateAttribute(key: JGONodeAttributeKey, propagate: Boolean) {
        when(key) {
            JGONodeAttributeKey.BOX_INCLUDE,
            JGONodeAttributeKey.BOX_INCLUDE_CONTENTID -> {
                // Trigger a replace of the included scene
                val id = sceneId
                if (id != null) {
                    sceneContext.appContext.sdk.actionDispatcher.trigger(
                        type = JGOActionType.REPLACE_INCLUDE,
                        data = JGOADReplaceInclude(
                            causeId = JGOCauseType.CT_UNKNOWN,
                            includeId = SceneRef(
                                sceneId = id,
                                contentId = contentId,
                            ),
                            frameName = this,
                            triggerNode = this,
                        )
                    )
                }
            }
            else -> super.invalidateAttribute(key, propagate)
        }
    }

    /**
     * Only the included root box is compared by name; deeper nodes are not searched.
     */
    override fun findChildByName(context: JGOExpressionContext, name: String): JGOBox? {
        val child = this.includedScene.evaluate(context)?.rootBox
        return if (child?.name == name) child else null
    }

    override fun invalidateVisibility() {
        this.scene?.detach()
    }

    /**
     * parseOrNull gives null for a missing or unparsable string, so each getter here can be null.
     */
    val contentId: JGOContentId? get() = JGOContentId.parseOrNull(string = includeContentId.currentValue)
    val scene: JGOScene? get() = includedScene.currentValue
    val sceneId: JGOSceneId? get() = JGOSceneId.parseOrNull(string = includeId.currentValue)

    companion object {
        private fun releaseScene(scene: JGOScene?) {
            scene?.destroy()
        }
    }
}
