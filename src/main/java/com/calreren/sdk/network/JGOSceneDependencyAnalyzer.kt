/*
 * Walks a scene template's box tree to find which other scenes it depends on, and decides whether
 * a template and every scene it needs can be rendered. collectDependencies starts
 * addDependentsAndActions at the root box, which recurses through children and hands action models
 * to addDependentsFromAction. All three append to the same two caller-owned lists. The load list
 * takes include boxes and the actions of timer and action boxes, while the unload list also takes
 * press actions and tray actions. isReadyToRender fetches each load-list scene from the repository
 * and recurses, with a shared chain list that skips scenes already visited.
 */
package com.calreren.sdk.network

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.UrlResolver
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.models.JGOAbstractBoxModel
import com.calreren.sdk.network.models.JGOActionBoxModel
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.network.models.JGOImageBoxModel
import com.calreren.sdk.network.models.JGOIncludeBoxModel
import com.calreren.sdk.network.models.JGOTimerBoxModel
import com.calreren.sdk.parsers.ExpressionParser
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.persistent.JGOSceneRepository
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

class JGOSceneDependencyAnalyzer(
    private val repository: JGOSceneRepository,
    private val expressionParser: ExpressionParser,
    private val resourceKeys: UrlResolver,
    private val actionContext: TypeConverter,
    private val logger: JGOLogger,
) {
    companion object {
        /**
         * Adds the encoded source URL of each image box in the subtree to the set, which drops
         * duplicates; a string source that PositionValue.isValid accepts is skipped.
         */
        fun collectImageResources(model: JGOAbstractBoxModel, resources: MutableSet<String>, urlResolver: UrlResolver) {
            (model as? JGOImageBoxModel)?.imageSource?.value?.let {
                if (it is String && !PositionValue.isValid(it, JGONodeAttributeKey.NONE)) {
                    resources.add(urlResolver.encodeUrl(it))
                }
            }
            for (child in model.children) {
                collectImageResources(child, resources, urlResolver)
            }
        }
    }

    /**
     * Walks the box tree depth-first. Include boxes can add to both lists, and so can the actions
     * of timer and action boxes, but onPress actions are passed a null load list, so they can only
     * reach unLoadList.
     */
    fun addDependentsAndActions(
        loadList: ArrayList<JGOSceneId>,
        unLoadList: ArrayList<JGOSceneId>,
        model: JGOAbstractBoxModel,
    ) {
        if (model is JGOIncludeBoxModel) {
            model.includeId?.value?.let { sceneId ->
                val id = if (sceneId.toString().let { PositionValue.isValid(it, JGONodeAttributeKey.NONE) }) {
                    try {
                        expressionParser
                            .parse(sceneId.toString())
                            ?.evaluateAttribute(
                                JGOExpressionContext.EMPTY,
                                JGONodeAttributeValueType.StringType,
                                false,
                            )
                    } catch (e: Exception) {
                        // A failed evaluation is logged and gives null, so only this include is
                        // skipped and the walk goes on.
                        logger.debug("JGOSceneDependencyAnalyzer", null) {
                            "Could not determine scene ID from expression `^$sceneId`: ${e.message}"
                        }
                        null
                    }
                } else {
                    sceneId.toString()
                }.let { JGOSceneId.parseOrNull(it) }

                if (id != null && JGOSceneTemplate.IdValidator.isValid(id)) {
                    // The membership checks keep both lists free of duplicates.
                    if (id !in loadList) {
                        loadList.add(id)
                    }
                    if (id !in unLoadList) {
                        unLoadList.add(id)
                    }
                }
            }
        } else if (model is JGOTimerBoxModel) {
            model.action?.let { addDependentsFromAction(it, loadList, unLoadList, expressionParser) }
        } else if (model is JGOActionBoxModel) {
            model.action?.let { addDependentsFromAction(it, loadList, unLoadList, expressionParser) }
        }

        model.onPress?.let {
            addDependentsFromAction(it, null, unLoadList, expressionParser)
        }

        for (child in model.children) {
            addDependentsAndActions(loadList, unLoadList, child)
        }
    }

    /**
     * Only the three replace types and the three tray types add anything. A replace action adds to
     * loadList (when it is non-null) and to unLoadList, while a tray action adds only to
     * unLoadList.
     */
    fun addDependentsFromAction(model: JGOActionModel, loadList: ArrayList<JGOSceneId>?, unLoadList: ArrayList<JGOSceneId>, expressionParser: ExpressionParser) {
        when (model.actionType()) {
            JGOActionType.REPLACE_ROOT_SCENE,
            JGOActionType.REPLACE_PARENT_SCENE,
            JGOActionType.REPLACE_INCLUDE -> {
                // Failures while building the params or reading the scene id are logged at debug
                // level and swallowed, so one bad action does not stop the walk.
                try {
                    val loadSceneId = ActionParams.create(
                        model = model,
                        rawParamIndex = 0,
                        expressionParser = expressionParser,
                        typeConverter = actionContext,
                        box = null,
                        lazyExpressionParsing = false,
                    ).getSceneId()

                    if (loadSceneId != null) {
                        if (loadList != null && loadSceneId !in loadList) {
                            loadList.add(loadSceneId)
                        }
                        if (loadSceneId !in unLoadList) {
                            unLoadList.add(loadSceneId)
                        }
                    }
                } catch (e: Exception) {
                    this.logger.debug("JGOSceneDependencyAnalyzer", null) {
                        "Could not determine scene ID from expression `^${model.args.getOrNull(1)}`: ${e.message}"
                    }
                }
            }
            JGOActionType.INIT_TRAY,
            JGOActionType.TOGGLE_TRAY,
            JGOActionType.CLOSE_TRAY -> {
                // Tray actions read the scene id two arguments later; an invalid one gives null.
                // Unlike the replace branch, errors here are not caught and reach the caller.
                ActionParams.create(
                    model = model,
                    rawParamIndex = 2,
                    expressionParser = expressionParser,
                    typeConverter = actionContext,
                    box = null,
                    lazyExpressionParsing = false,
                ).getSceneId()?.let {
                    if (it !in unLoadList) {
                        unLoadList.add(it)
                    }
                }
            }
            else -> {
                // no dependencies
            }
        }
    }

    /**
     * Returns the load list first and the unload list second; a tree with no includes and no
     * matching actions gives two empty lists.
     */
    fun collectDependencies(template: JGOSceneTemplate): Pair<ArrayList<JGOSceneId>, ArrayList<JGOSceneId>> {
        val loadList = ArrayList<JGOSceneId>()
        val unLoadList = ArrayList<JGOSceneId>()
        addDependentsAndActions(loadList, unLoadList, template.rootBox)
        // Drops load-list ids that fail IdValidator; include ids were checked already, but ids
        // from actions were not. The unload list is not filtered.
        val iterator = loadList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (!JGOSceneTemplate.IdValidator.isValid(item)) {
                iterator.remove()
            }
        }
        return Pair(loadList, unLoadList)
    }

    /**
     * sceneIdChain is appended to and never trimmed, so it gathers every scene visited in the
     * whole recursion and acts as a visited set; a scene already in it counts as ready. Example: A
     * includes B and B includes A, so the chain becomes [A], B is fetched, the chain becomes [A,
     * B], A is skipped, and the result is true.
     */
    suspend fun isReadyToRender(template: JGOSceneTemplate, sceneIdChain: ArrayList<JGOSceneId>): Boolean {
        sceneIdChain.add(template.id)

        // Recursively retrieve required dependent templates
        val result = collectDependencies(template)
        val loadList = result.first

        for (itemId in loadList) {
            if (itemId !in sceneIdChain) {
                val dependentTemplate = repository.retrieveActiveSceneTemplate(itemId)
                // A missing active template or any dependency that is not ready returns false at
                // once, leaving the remaining ids unchecked.
                val isReady = dependentTemplate != null && isReadyToRender(dependentTemplate, sceneIdChain)
                if (!isReady) {
                    return false
                }
            }
        }
        return true
    }
}
