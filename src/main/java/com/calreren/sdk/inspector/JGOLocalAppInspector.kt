/*
 * Exposes the running app to an inspector as a tree of nodes: an app node at the top whose
 * children are the root and tray scenes' root boxes, and box nodes that recurse through each box's
 * current children. Each node reports a display name, flat string properties, grouped attributes
 * (some with setters), and a never-ending flow of update signals that tells the inspector when to
 * read the node again. Those signals come from fixed-period tickers merged with a per-node shared
 * flow that attribute setters push into after an edit. Companion helpers turn scenes, scene
 * variables and action handlers into the same nested pair shape, and network requests pass
 * straight through from the HTTP layer.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.box.AbstractModelBox
import com.calreren.sdk.box.ButtonPressBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOFlexBox
import com.calreren.sdk.box.JGOIncludeBox
import com.calreren.sdk.box.PullToRefreshBox
import com.calreren.sdk.box.JGOReplicatorBox
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOScrollDirection
import com.calreren.sdk.box.JGOTimerBox
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.box.SceneGlobals
import com.calreren.sdk.box.ShakeBox
import com.calreren.sdk.box.SubmitBox
import com.calreren.sdk.box.SwipeBox
import com.calreren.sdk.box.params.ExpressionParam
import com.calreren.sdk.box.params.PositionValue
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.SceneStackActions
import com.calreren.sdk.monitor.JGOVariable2
import com.calreren.sdk.monitor.JGOVariableMonitor
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.JGOHttp
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.ui.JGOTray
import com.calreren.sdk.util.ValueCoercion
import com.calreren.sdk.util.asFlow

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Local implementation of AppInspector.
 */
class JGOLocalAppInspector(
    private val manager: JGOPropertyManager,
    private val root: JGOSceneRoot,
    val appState: SceneGlobals,
    sceneStack: SceneStackActions,
    private val tray: JGOTray,
    monitor: JGOVariableMonitor,
    private val variables: JGOVariableRepository,
    logger: JGOLogger,
    private val http: JGOHttp,
) : JGOAppInspector {

    /**
     * Builds a new AppNode on every call, so each caller gets its own updatesSubject and its own
     * ticker when it collects updates().
     */
    override fun rootNode(): JGOAppInspector.InspectorNode = AppNode()

    /**
     * Reads http.networkRequests on every access and keeps no copy of its own.
     */
    override val networkRequests: Flow<JGOAppInspector.NetworkRequest> get() = http.networkRequests

    /**
     * The app itself: the active property, the scene globals (editable) and the root and tray
     * scenes' boxes.
     */
    inner class AppNode : JGOAppInspector.InspectorNode {
        /**
         * The extra buffer of two lets tryEmit from a setter callback succeed without suspending
         * while a collector is briefly behind. Once a slow collector has filled the buffer,
         * tryEmit returns false and that signal is lost.
         */
        val updatesSubject = MutableSharedFlow<JGOAppInspector.Update>(extraBufferCapacity = 2)

        /**
         * Merges a 250 ms UI ticker with the edit signals. The ticker has no initial delay, so a
         * collector gets a UI update at once and about four a second after that. The merged flow
         * never completes by itself and ends only when the collector is cancelled.
         */
        override fun updates(): Flow<JGOAppInspector.Update> = listOf(
            tickerFlow(250.toDuration(DurationUnit.MILLISECONDS)).map { JGOAppInspector.Update.UI },
            updatesSubject,
        ).merge()

        override fun name(): String = "app"
        /**
         * The only property is the code of the property that is active when this is called.
         */
        override fun properties(): List<Pair<String, String>> = listOf("property" to manager.activePropertyCode.code)
        /**
         * The nested shape reads section name → entries → (field name → attribute). Here there is
         * one "Globals" section with one entry per global, sorted by name. Each entry holds a
         * single "value" whose listener is an AppNodeVariableSetter built from this inspector, the
         * global's name and this node.
         */
        override fun attributes(): List<Pair<String, List<Pair<String, List<Pair<String, JGOAppInspector.NodeAttribute>>>>>> =
            listOf("Globals" to appState.globals.keys.sorted().map { name ->
                name to listOf("value" to JGOAppInspector.NodeAttribute(
                    appState.getValue2(name), name, listener = AppNodeVariableSetter(this@JGOLocalAppInspector, name, this)
                ))
            })

        /**
         * A scene that is missing, or that has no root box, adds no child. For example, with no
         * tray scene the app node has exactly one BoxNode child.
         */
        override fun children(): List<JGOAppInspector.InspectorNode> =
            listOfNotNull(root.currentScene?.rootBox, tray.scene?.rootBox).map { BoxNode(it) }
    }

    init {
        MutableStateFlow<Any?>(null)
    }

    /**
     * A node with no name, properties, attributes or children. Its update flow completes at once
     * without emitting.
     */
    inner class EmptyNode : JGOAppInspector.InspectorNode {
        override fun updates(): Flow<JGOAppInspector.Update> =
            emptyFlow() // never sends an update

        override fun name(): String = ""
        override fun properties(): List<Pair<String, String>> = emptyList()
        override fun attributes(): List<Pair<String, List<Pair<String, List<Pair<String, JGOAppInspector.NodeAttribute>>>>>> =
            emptyList()
        override fun children(): List<JGOAppInspector.InspectorNode> = emptyList()
    }

    /**
     * Wraps one box. children() builds new BoxNode objects on every call, so equals compares the
     * wrapped box by identity, which lets the inspector match a node with the one from its
     * previous read.
     */
    inner class BoxNode(val box: JGOBox) : JGOAppInspector.InspectorNode {
        /**
         * Receives DATA after an attribute on this box is edited through the setter built in
         * attributes().
         */
        val updatesSubject = MutableSharedFlow<JGOAppInspector.Update>(extraBufferCapacity = 2)

        override fun updates(): Flow<JGOAppInspector.Update> {
            val commonFlows = listOf(
                tickerFlow(250.toDuration(DurationUnit.MILLISECONDS)).map { JGOAppInspector.Update.UI },
                updatesSubject,
            )
            // Include boxes poll box.scene every 50 ms and emit UI only when the scene reference
            // changes to a non-null scene, for example when the included scene finishes loading.
            // They also emit DATA whenever a variable from the repository's allVariables flow is
            // the monitor of one of the included scene's variables. Replicator boxes poll their
            // child count every 250 ms and emit DATA only when it changes, for example from 3 to
            // 5.
            val boxFlows = when (box) {
                is JGOIncludeBox -> listOf(
                    tickerFlow(50.toDuration(DurationUnit.MILLISECONDS))
                        .map { box.scene }
                        .distinctUntilChanged()
                        .filterNotNull()
                        .map { JGOAppInspector.Update.UI },
                    this@JGOLocalAppInspector.variables.allVariables.asFlow()
                        .filter { v -> box.scene?.variables?.any { it.value.monitor == v } == true }
                        .map { JGOAppInspector.Update.DATA },
                )

                is JGOReplicatorBox -> listOf(
                    tickerFlow(250.toDuration(DurationUnit.MILLISECONDS))
                        .map { box.currentChildren().count() }
                        .distinctUntilChanged()
                        .map { JGOAppInspector.Update.DATA }
                )

                else -> emptyList()
            }
            // merge collects every source at the same time, so the order of this list has no
            // effect on when signals arrive.
            return (boxFlows + commonFlows).merge()
        }

        /**
         * Removes every occurrence of the substring "nonscrolling" from the box type's JSON value.
         */
        override fun name(): String =
            box.boxType.jsonValue.replace("nonscrolling", "")

        override fun properties(): List<Pair<String, String>> =
            buildList {
                add("name" to box.name)
                box.id?.let { add("id" to it) }
                // When an include box has a loaded scene, the scene describes itself. Before that,
                // the box shows its own template id, its content id, and its include params
                // evaluated with an empty expression context; any of these that is null is left
                // out.
                if (box is JGOIncludeBox) {
                    val scene = box.scene
                    if (scene != null) {
                        addAll(describeScene(scene))
                    } else {
                        box.sceneId?.let { add("templateId" to it.value) }
                        box.contentId?.let { add("contentId" to it.value) }
                        box.includeParams.evaluate(JGOExpressionContext.EMPTY)?.let {
                            add("params" to it.toString())
                        }
                    }
                }
                // A scroll entry appears only when the direction is something other than NONE.
                when (val scroll = box.getScrollDirection()) {
                    JGOScrollDirection.NONE -> { /* ignore*/
                    }

                    else -> add("scroll" to scroll.jsonValue)
                }
            }

        /**
         * For an include box with a loaded scene, the "Scene" and "Scene Variables" sections come
         * first. A single "Box Attributes" section always follows, with entries sorted by name.
         */
        override fun attributes(): List<Pair<String, List<Pair<String, List<Pair<String, JGOAppInspector.NodeAttribute>>>>>> =
            buildList {
                if (box is JGOIncludeBox) {
                    box.scene?.let { scene ->
                        addAll(describeSceneWithVariables(scene))
                    }
                }

                add(
                    "Box Attributes" to buildList {
                        val boxAttrs: MutableList<Pair<String, List<Pair<String, JGOAppInspector.NodeAttribute>>>> =
                            mutableListOf()
                        // Walks every attribute key. The two child-layout keys map to null, and
                        // the ?.let after the when drops any null, so those keys and any attribute
                        // that produced nothing add no entry.
                        JGONodeAttributeKey.values().forEach { attrKey ->
                            when (attrKey) {
                                JGONodeAttributeKey.BOX_CHILDREN -> null // ignore
                                JGONodeAttributeKey.FLEXBOX_CHILDREN_LAYOUT -> null
                                else -> {
                                    // A non-null attribute object carries a value type, a resolver
                                    // and a setter path. Without one, the key's evaluated value is
                                    // shown read-only and marked "builtin".
                                    val attribute = box.findAttribute(attrKey)
                                    if (attribute != null) {
                                        val value = box.evaluateAttribute(
                                            attrKey,
                                            JGOExpressionContext.EMPTY
                                        )
                                        attrKey.jsonName to buildList<Pair<String, JGOAppInspector.NodeAttribute>> {
                                            var actualValue: Any? = value
                                            val valueType = attribute.valueType
                                            // For enum value types, the type's key function turns
                                            // the evaluated value into its display string. The
                                            // non-null assertion means an enum attribute is
                                            // expected to evaluate to a value here.
                                            if (valueType is JGONodeAttributeValueType.EnumType<*>) {
                                                @Suppress("UNCHECKED_CAST")
                                                actualValue = (valueType.key as (Any) -> String).invoke(value!!)
                                            }
                                            fun shouldShow(): Boolean {
                                                val resolver = attribute.resolver
                                                val type = resolver?.getType()
                                                if (type == PositionValue.BuiltinValue) {
                                                    return false
                                                }
                                                if (type == PositionValue.CustomValue) {
                                                    return true
                                                }
                                                return when (attribute.key) {
                                                    JGONodeAttributeKey.BOX_VISIBLE -> true

                                                    JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_WIDTH,
                                                    JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT,
                                                    -> box !is AbstractModelBox

                                                    JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT,
                                                    JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP,
                                                    -> box !is AbstractModelBox && box.parent !is JGOFlexBox

                                                    JGONodeAttributeKey.FLEXBOX_DIRECTION,
                                                    JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_GROW,
                                                    JGONodeAttributeKey.FLEXBOX_JUSTIFY_CONTENT,
                                                    JGONodeAttributeKey.FLEXBOX_ALIGN_ITEMS,
                                                    JGONodeAttributeKey.FLEXBOX_ALIGN_CONTENT,
                                                    JGONodeAttributeKey.FLEXBOX_CHILD_ATTR_ALIGN_SELF,
                                                    -> box !is AbstractModelBox

                                                    else -> attribute.currentValue != attribute.valueType.defaultValue()
                                                }
                                            }
                                            val isReference =
                                                shouldShow() && attribute.resolver is ExpressionParam<*, *>
                                            // The value entry is read-only when the box is
                                            // destroyed. Otherwise it can be edited when the type
                                            // is a string or enum, or when its default value is a
                                            // number, boolean, string, map or list. Every other
                                            // type stays read-only.
                                            add(
                                                "value" to when {
                                                    box.isDestroyed ->
                                                        JGOAppInspector.NodeAttribute(
                                                            actualValue
                                                        )

                                                    (valueType is JGONodeAttributeValueType.StringType ||
                                                            valueType is JGONodeAttributeValueType.EnumType<*> ||
                                                            valueType.defaultValue() is Number ||
                                                            valueType.defaultValue() is Boolean ||
                                                            valueType.defaultValue() is String ||
                                                            valueType.defaultValue() is Map<*, *> ||
                                                            valueType.defaultValue() is List<*>) ->
                                                        JGOAppInspector.NodeAttribute(
                                                            actualValue,
                                                            attribute.key
                                                        ) { newValue ->
                                                            box.setAttribute(attribute.key, newValue)
                                                            // tryEmit does not suspend, so it can run inside the
                                                            // plain setter callback. It tells this node's
                                                            // collectors to read the attribute again after
                                                            // setAttribute has stored the new value.
                                                            updatesSubject.tryEmit(JGOAppInspector.Update.DATA)
                                                        }

                                                    else -> JGOAppInspector.NodeAttribute(
                                                        actualValue
                                                    )
                                                }
                                            )
                                            // Only attributes with a resolver get a "type" entry,
                                            // taken from the resolver's type text. They also get
                                            // an "expr" entry with the caret prefix stripped,
                                            // which is left out when the resolver's attribute name
                                            // is blank.
                                            attribute.resolver?.let { resolver ->
                                                add(
                                                    "type" to JGOAppInspector.NodeAttribute(
                                                        resolver.getType().getText()
                                                    )
                                                )
                                                resolver.getAttributeName().takeUnless { it.isBlank() }
                                                    ?.let { ExpressionParam.stripCaretPrefix(it) }
                                                    ?.let { condition ->
                                                        add(
                                                            "expr" to JGOAppInspector.NodeAttribute(
                                                                condition
                                                            )
                                                        )
                                                    }
                                            }
                                        }
                                    } else {
                                        // if we don't have an attribute, we aren't dependent on a var, so just get the attribute value
                                        val value =
                                            box.evaluateAttribute(attrKey, JGOExpressionContext.EMPTY)
                                        // A null evaluated value leaves the key out entirely, so
                                        // only keys the box actually produces appear as builtin
                                        // entries.
                                        if (value != null) {
                                            attrKey.jsonName to buildList {
                                                add("value" to JGOAppInspector.NodeAttribute(value, attrKey.jsonName))
                                                add("type" to JGOAppInspector.NodeAttribute("builtin"))
                                            }
                                        } else null
                                    }
                                }
                            }?.let { boxAttrs.add(it) }
                        }
                        // Works on a mutable copy of the collected attributes. Handler and
                        // replicant entries are added to it, it is sorted, and then it is copied
                        // into the section.
                        boxAttrs.toMutableList().apply {
                            // Each press action appears as a single "value" entry built by
                            // toDataInfo; a null action adds nothing.
                            box.pressAction?.let { action ->
                                add("pressHandler" to toDataInfo(action))
                            }

                            box.confirmedPressAction?.let { action ->
                                add("secondaryPressHandler" to toDataInfo(action))
                            }

                            // Inside a replicator, the replicant's data and index come from the
                            // replicator's spec. If the spec is missing, either entry is still
                            // listed, with a null value.
                            box.replicantRoot()?.let { replicator ->
                                add(
                                    "replicantData" to listOf(
                                        "value" to JGOAppInspector.NodeAttribute(
                                            replicator.params.replicantSpec?.data
                                        ),
                                    )
                                )
                                add(
                                    "replicantIndex" to listOf(
                                        "value" to JGOAppInspector.NodeAttribute(
                                            replicator.params.replicantSpec?.index
                                        ),
                                    )
                                )
                            }
                            // The box's position among the pager's current children. indexOf gives
                            // -1 when the box is not in that list, and because -1 is not null it
                            // is still listed.
                            box.pagerParent?.currentChildren()?.indexOf(box)?.let {
                                add(
                                    "pageIndex" to listOf(
                                        "value" to JGOAppInspector.NodeAttribute(it)
                                    )
                                )
                            }
                            // Only the first matching branch runs, so a box that matches more than
                            // one of these types lists only the handlers of the earliest branch.
                            when (box) {
                                is JGOTimerBox -> box.timerAction?.let { action ->
                                    add("doneHandler" to toDataInfo(action))
                                }

                                is SwipeBox -> {
                                    box.leftSwipeAction?.let { action ->
                                        add("swipeLeftActionHandler" to toDataInfo(action))
                                    }
                                    box.rightSwipeAction?.let { action ->
                                        add("swipeRightActionHandler" to toDataInfo(action))
                                    }
                                }

                                is PullToRefreshBox -> box.action?.let { action ->
                                    add("actionHandler" to toDataInfo(action))
                                }

                                is ShakeBox -> box.shakeAction?.let { action ->
                                    add("actionHandler" to toDataInfo(action))
                                }

                                is ButtonPressBox -> box.buttonPressAction?.let { action ->
                                    add("actionHandler" to toDataInfo(action))
                                }

                                is SubmitBox -> {
                                    box.submitAction?.let { action ->
                                        add("onCancel" to toDataInfo(action))
                                    }
                                    box.onSuccessAction?.let { action ->
                                        add("onSuccess" to toDataInfo(action))
                                    }
                                    box.onErrorAction?.let { action ->
                                        add("onError" to toDataInfo(action))
                                    }
                                    box.onCompleteAction?.let { action ->
                                        add("onFailure" to toDataInfo(action))
                                    }
                                }
                            }

                            // Sorts entries by name. For example, "pressHandler" ends up after
                            // "opacity" whichever of them was added first.
                            if (size > 1) {
                                sortWith(compareBy { it.first })
                            }
                        }.forEach { (key, value) ->
                            add(key to value)
                        }
                    }
                )
            }

        /**
         * Builds new wrappers for the box's current children every time it is called. Matching
         * against earlier wrappers relies on equals.
         */
        override fun children(): List<JGOAppInspector.InspectorNode> =
            box.currentChildren().map { BoxNode(it) }.toList()

        /**
         * Two nodes are equal only when they wrap the very same box object, not an equal one.
         */
        override fun equals(other: Any?): Boolean = other is BoxNode && other.box === box

        override fun hashCode(): Int = box.hashCode()

    }

    companion object {
        /**
         * The template id is always listed. The content id is listed only when present, and params
         * only when the model's value is non-null, in which case they are encoded as JSON with the
         * JGOValueModel serializer.
         */
        private fun describeScene(scene: JGOScene): List<Pair<String, String>> =
            listOf<Pair<String, String>?>(
                Pair("templateId", scene.templateId.value),
                scene.contentId?.let { Pair("contentId", it.value) },
                scene.params?.takeIf { it.value != null }?.let {
                    Pair("params", JGOJsonSerialization.json.encodeToString(JGOValueModel.serializer(), it))
                }
            ).filterNotNull()

        /**
         * Returns two sections. In "Scene", every entry comes from the template, so a scene
         * without a template gets an empty section. "Scene Variables" lists the scene's variables
         * sorted by key.
         */
        private fun describeSceneWithVariables(
            scene: JGOScene
        ): List<Pair<String, List<Pair<String, List<Pair<String, JGOAppInspector.NodeAttribute>>>>>> {
            // Within "Scene", the status and navigation bar themes fall back to "inherit" when
            // null. "lastFetched" appears only for a positive fetch time and is shown as a local
            // date-time in the system's default time zone.
            val info = listOf<Pair<String, List<Pair<String, List<Pair<String, JGOAppInspector.NodeAttribute>>>>>>(
                "Scene" to listOf<Pair<String, List<Pair<String, JGOAppInspector.NodeAttribute>>>?>(
                    scene.template?.let { template ->
                        template.name?.let { Pair("name", singleValue(it)) }
                    },
                    scene.template?.let { template ->
                        if (template.ttl >= Duration.ZERO) {
                            // Only a ttl of zero or more is listed, in milliseconds; for example,
                            // a 30-second ttl shows as "30000".
                            Pair("ttl", singleValue(template.ttl.inWholeMilliseconds.toString()))
                        } else null
                    },
                    scene.template?.let { template ->
                        Pair("orientationLock", singleValue(template.orientationLock.name.lowercase()))
                    },
                    scene.template?.let { template ->
                        Pair(
                            "statusBar",
                            singleValue(
                                template.statusBarTheme?.name?.lowercase() ?: "inherit"
                            )
                        )
                    },
                    scene.template?.let { template ->
                        Pair(
                            "navigationBar",
                            singleValue(
                                template.navigationBarTheme?.name?.lowercase() ?: "inherit"
                            )
                        )
                    },
                    scene.template?.let { template ->
                        if (template.fetchTime > 0L) {
                            Pair(
                                "lastFetched",
                                singleValue(
                                    Instant.fromEpochMilliseconds(template.fetchTime)
                                        .toLocalDateTime(TimeZone.currentSystemDefault()).toString()
                                )
                            )
                        } else null
                    },
                ).filterNotNull(),
                "Scene Variables" to scene.variables.entries.sortedWith(compareBy { it.key }).mapNotNull { (key, v) ->
                    if (scene.findVariable(key) == v) {
                        // if value is currently set, then present it
                        val prefix = scene.contentId.toString() + "/"
                        // Strips the content id prefix from scoped keys. For example, if the
                        // content id prints as c1, then "c1/count" becomes "count", and that name
                        // is used both as the entry name and to look up the template's ttl.
                        val variableKey = if (prefix.isNotBlank() && key.startsWith(prefix)) {
                            key.removePrefix(prefix)
                        } else key
                        // A variable counts as remote only when its monitor's source is remote and
                        // the include box is effectively visible. When the scene has no include
                        // box, only the source decides.
                        val isRemote = (scene.includeBox?.isEffectivelyVisible() ?: true) &&
                                v.monitor.source.isRemote()
                        // The template's ttl is in seconds and becomes 0 when absent. Zero is
                        // shown as "never", a negative value as "fetch once", and a positive one
                        // in milliseconds, so 60 shows as 60000.
                        val ttl = (scene.template?.variables?.get(variableKey)?.ttl ?: 0).toDuration(DurationUnit.SECONDS)
                        variableKey to buildList {
                            // maybeMutableVar is given no updates subject here. Editing a scene
                            // variable therefore updates the variable, but this path sends no
                            // update signal.
                            add(
                                "value" to maybeMutableVar(
                                    v.monitor.evaluateValue(JGOExpressionContext.EMPTY)?.let {
                                        // Both a null variable value and a null coercion fall
                                        // through the elvis, so the default value is coerced in
                                        // the same variable context as the fallback.
                                        v.valueType.toValue(it, v.monitor.variableContext)
                                    } ?: v.valueType.toValue(
                                        v.defaultValue.evaluate(JGOExpressionContext.EMPTY),
                                        v.monitor.variableContext
                                    ), v.valueType, v.monitor, null
                                )
                            )
                            add(
                                "type" to JGOAppInspector.NodeAttribute(
                                    v.valueType.getTypeName().jsonName.lowercase()
                                )
                            )

                            if (isRemote) {
                                add(
                                    "ttl" to JGOAppInspector.NodeAttribute(
                                        when {
                                            ttl == Duration.ZERO -> {
                                                "never"
                                            }

                                            ttl < Duration.ZERO -> {
                                                "fetch once"
                                            }

                                            else -> {
                                                ttl.inWholeMilliseconds
                                            }
                                        }
                                    )
                                )

                                // A last-updated time of 0 shows "never". Any other value is read
                                // as epoch milliseconds and shown as local date-time.
                                add(
                                    "lastUpdated" to JGOAppInspector.NodeAttribute(
                                        v.monitor.lastUpdatedTime.takeIf { it != 0L }?.let {
                                            Instant.fromEpochMilliseconds(it.toLong())
                                                .toLocalDateTime(TimeZone.currentSystemDefault()).toString()
                                        } ?: "never"
                                    )
                                )
                            } else {
                                // Variables that are not remote show their source name in
                                // lowercase, unless the source is NONE.
                                if (v.monitor.source != JGOVariableSource.NONE)
                                    add("source" to JGOAppInspector.NodeAttribute(v.monitor.source.name.lowercase()))
                            }

                            // The declared default is listed only when the variable's value model
                            // has a non-null value.
                            v.valueModel?.value?.let { default ->
                                add("default" to JGOAppInspector.NodeAttribute(default))
                            }
                        }
                    } else {
                        null
                    }
                }
            )
            return info
        }

        /**
         * This always produces a single "value" entry. The full action is supplied as the
         * attribute's key.
         */
        private fun toDataInfo(action: ActionParams): List<Pair<String, JGOAppInspector.NodeAttribute>> = buildList {
            // The shown value is the action model's args; the attribute's key is the action object
            // itself.
            add(
                "value" to JGOAppInspector.NodeAttribute(
                    value = action.model.args,
                    key = action
                )
            )
        }

        /**
         * Builds a scene-variable attribute, with a setter for some types. Boolean, number, string
         * and date variables pass the new value unchanged to updateValue with true. Object
         * variables get a setter only when the current value is a map (the new value is coerced
         * with asMap) or an array or list (coerced with asList). A null object value or any other
         * type is read-only.
         */
        private fun maybeMutableVar(
            value: Any?,
            type: JGOVariableValueType<*>,
            variable: JGOVariable2<*>,
            updatesSubject: MutableSharedFlow<JGOAppInspector.Update>?,
        ): JGOAppInspector.NodeAttribute = when {
            type is JGOVariableValueType.BooleanType ||
                    type is JGOVariableValueType.NumberType ||
                    type is JGOVariableValueType.StringType ||
                    type is JGOVariableValueType.DateType -> {
                JGOAppInspector.NodeAttribute(value, variable) {
                    variable.updateValue(it, true)
                    updatesSubject?.tryEmit(JGOAppInspector.Update.DATA)
                }
            }

            type is JGOVariableValueType.ObjectType -> {
                if (value is Map<*, *>) {
                    JGOAppInspector.NodeAttribute(value, variable) {
                        variable.updateValue(ValueCoercion.asMap(it), true)
                        updatesSubject?.tryEmit(JGOAppInspector.Update.DATA)
                    }
                } else if (value is Array<*> || value is List<*>) {
                    JGOAppInspector.NodeAttribute(value, variable) {
                        variable.updateValue(ValueCoercion.asList(it), true)
                        updatesSubject?.tryEmit(JGOAppInspector.Update.DATA)
                    }
                } else {
                    JGOAppInspector.NodeAttribute(value, variable)
                }
            }

            else -> {
                JGOAppInspector.NodeAttribute(value, variable)
            }
        }

        /**
         * Wraps one string as a section entry with a single read-only "value".
         */
        private fun singleValue(value: String) = listOf(
            Pair("value", JGOAppInspector.NodeAttribute(value))
        )

        /**
         * A cold flow, so each collector runs its own loop. It emits after initialDelay and then
         * waits one period after each emit returns, which means a slow collector stretches the
         * interval. It never completes and stops only when its collector is cancelled.
         */
        private fun tickerFlow(period: Duration, initialDelay: Duration = Duration.ZERO): Flow<Unit> = flow {
            delay(initialDelay)
            while (true) {
                emit(Unit)
                delay(period)
            }
        }
    }
}
