/*
 * A box that embeds another scene. Its include id and content id attributes parse into a scene id
 * and content id, and a scene built from a cached template is stored in includedScene, whose root
 * box becomes this box's only child. At construction only the repository cache for the active
 * property code is consulted, so if nothing is cached the included scene starts as null. Later
 * changes to either id do not rebuild anything here; they dispatch a REPLACE_INCLUDE action that
 * names this box. The included scene is destroyed on dispose and detached whenever visibility
 * changes.
 */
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
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.ui.IncludeViewModel
import com.calreren.sdk.ui.NodeView
import com.calreren.sdk.ui.ScrollView
import com.calreren.sdk.ui.ViewLinker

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
     * Not bound to the model. The type converts values with a safe cast, so anything that is not a
     * JGOScene becomes null.
     */
    var includedScene: JGONodeAttribute<JGOScene?, JGOBox> = createUnboundAttribute(
        key = JGONodeAttributeKey.BOX_INCLUDED_SCENE_INSTANCE,
        type = JGONodeAttributeValueType.DefaultedType<JGOScene?>(null) { it as? JGOScene },
        defaultValue = null,
    )
    var transition: JGOTransition? = null

    init {
        val sceneRepository: JGOSceneRepository = params.scene.context.sceneRepository
        // If no template is cached, or createScene gets an id that does not parse, the included
        // scene stays null.
        includedScene.currentValue = sceneRepository
            .getCachedSceneTemplate(sceneId, sceneRepository.propertyManager.activePropertyCode)
            ?.let { createScene(it) }
    }

    /**
     * Returns null when includeId does not parse into a scene id. Otherwise it builds a new scene
     * parented to this box and destroys the one currently held, but the caller must store the
     * returned scene.
     */
    fun createScene(template: JGOSceneTemplate): JGOScene? {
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
        // The old scene is destroyed only after the new one is built. During construction nothing
        // is held yet, and releaseScene ignores null.
        releaseScene(scene = this.scene)
        return scene
    }

    /**
     * Destroys the included scene once, before the base box is disposed. Later calls return early.
     */
    override fun dispose() {
        if (disposed) {
            return
        }
        releaseScene(scene = scene)
        super.dispose()
    }

    /**
     * Yields at most one child, the included scene's root box, and none while no scene is held.
     */
    override fun defaultChildren(context: JGOExpressionContext): Sequence<JGOBox> {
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
     * Any view other than a ScrollView fails the cast with a ClassCastException.
     */
    override fun setLinkedView(view: NodeView) {
        val v = view as ScrollView
        ViewLinker.bind(this, v)
    }

    /**
     * A change to either include key dispatches REPLACE_INCLUDE and does not call super, so
     * silent is ignored for these keys. No action is sent while the id does not parse.
     */
    override fun handleAttributeChange(key: JGONodeAttributeKey, silent: Boolean) {
        when(key) {
            JGONodeAttributeKey.BOX_INCLUDE,
            JGONodeAttributeKey.BOX_INCLUDE_CONTENTID -> {
                // Trigger a replace of the included scene
                val id = sceneId
                // The content id may still be null here; only the scene id has to parse.
                if (id != null) {
                    params.scene.context.actionQueue.dispatchTyped(
                        JGOActionType.REPLACE_INCLUDE,
                        JGOADReplaceInclude(
                            causeType = JGOCauseType.CT_UNKNOWN,
                            toReplace = SceneData2(id, contentId, null, null),
                            triggerBox = this,
                            includeBox = this,
                        )
                    )
                }
            }
            else -> super.handleAttributeChange(key, silent)
        }
    }

    /**
     * Only the included scene's root box is compared by name; deeper boxes are not searched.
     */
    override fun findChildByName(context: JGOExpressionContext, name: String): JGOBox? {
        val child = this.includedScene.evaluate(context)?.rootBox
        return if (child?.name == name) child else null
    }

    /**
     * Detaches on every visibility change, whichever direction it goes.
     */
    override fun onVisibilityChanged() {
        this.scene?.detach()
    }

    /**
     * All three getters re-parse or re-read the current attribute value on each access, so they
     * reflect later attribute changes.
     */
    val contentId: JGOContentId? get() = JGOContentId.parseOrNull(includeContentId.currentValue)
    val scene: JGOScene? get() = includedScene.currentValue
    val sceneId: JGOSceneId? get() = JGOSceneId.parseOrNull(includeId.currentValue)

    companion object {
        // Accepts null so callers can pass the current scene without checking it first.
        private fun releaseScene(scene: JGOScene?) {
            scene?.destroy()
        }
    }
}
