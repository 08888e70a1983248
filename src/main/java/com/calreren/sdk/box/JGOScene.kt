/*
 * Represents one scene instance built from an optional template, optionally nested under an
 * include box of a parent scene. Property initializers run in declaration order, so template
 * variables become monitored boxes before the init block builds the root box tree from the
 * template's layout. Only after the root box exists does the init block add the scene to its
 * parent's childScenes and emit it on pendingScenes, which other components such as the audio
 * monitor observe. destroy undoes this work in reverse: boxes, coroutine job, subscriptions,
 * variables, then child scenes recursively, and finally emits on closedScenes.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.varInstanceStateKey
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOLayoutBoxModel
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.JGOStringUtils
import com.calreren.sdk.util.SubscriptionBag
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import com.calreren.sdk.box.params.SceneData2

class JGOScene(
    val template: JGOSceneTemplate?,
    sceneId: JGOSceneId,
    val contentId: JGOContentId?,
    val context: SceneEnvironment,
    parent: FloatExpressionSource,
    val savedInstanceState: Map<String, JGOBoxInstanceState> = emptyMap(),
    val params: JGOValueModel? = null,
) {
    companion object {
        /**
         * Shared by every scene in the process; incrementAndGet gives the first scene 1 and keeps
         * ids distinct even when scenes are constructed concurrently.
         */
        private val instanceIdGenerator = java.util.concurrent.atomic.AtomicInteger()
    }

    val instanceId = instanceIdGenerator.incrementAndGet()

    /**
     * Without a template the id passed in is used, so templateId is never null.
     */
    val templateId: JGOSceneId = template?.id ?: sceneId
    val includeBox = parent as? JGOIncludeBox
    val parentScene: JGOScene? = includeBox?.params?.scene
    /**
     * Follows the parent chain upward: if A includes B and B includes C, then C.rootScene is
     * B.rootScene, which is A; a scene with no parent is its own root.
     */
    val rootScene: JGOScene = parentScene?.rootScene ?: this
    val subscriptions = SubscriptionBag()
    val hasIncludeContent = includeBox?.contentId != null
    var isDestroyed = false
    var childScenes = setOf<JGOScene>()

    /**
     * Lazily yields this scene and then each child's tree depth-first, reading childScenes at
     * iteration time so it reflects the children present when it is walked.
     */
    val tree: Sequence<JGOScene> = sequence {
        yield(this@JGOScene)
        childScenes.forEach { yieldAll(it.tree) }
    }

    val variables = buildMap<String, MonitoredVariableBox<*>> {
        template?.variables?.forEach { (name, varSpec) ->
            val v = context.variableRepository

            // An ENV-scoped variable is always treated as an ENV source, whatever source the spec
            // declares.
            val source = if (JGOVariableScope.ENV == varSpec.scope) {
                JGOVariableSource.ENV
            } else {
                varSpec.source
            }

            // NONE keys are per template, SERVER keys are per source, CONTENT keys are per content
            // id and ENV keys use the name alone.
            val key = when (source) {
                JGOVariableSource.NONE -> VariableKey.ofTemplate(name, templateId)
                JGOVariableSource.SERVER -> VariableKey.ofSource(name, source)
                JGOVariableSource.CONTENT -> VariableKey.ofContent(name, contentId)
                JGOVariableSource.ENV -> VariableKey.ofEnv(name)
            }

            // A spec without a type falls back to a string variable.
            val type = varSpec.type?.getType() ?: JGOVariableValueType.StringType

            val variable = if (source == JGOVariableSource.NONE) {
                // Scene variables belong to this scene instance; saved state is restored from the root scene
                val restoredState = this@JGOScene.varInstanceStateKey(name)?.let { rootScene.savedInstanceState[it] } as? JGOVariableState
                v.createSceneInstanceVariable(this@JGOScene, name, type, restoredState)
            } else {
                // Non-scene variables are shared through the repository: an existing one under the
                // same key is reused, otherwise a persistent one is created with no initial value.
                v.findVariable(key) ?: run {
                    // A content variable with a content id is stored under the name joined to the
                    // content path; every other case uses the plain name.
                    val persistentKey = if (varSpec.source == JGOVariableSource.CONTENT) {
                        if (contentId != null) {
                            VariableKey.joinContentPath(name, contentId)
                        } else {
                            name
                        }
                    } else {
                        name
                    }

                    v.createPersistentVariable(
                        name = persistentKey,
                        source = source,
                        valueType = type,
                        key = key,
                        scope = varSpec.scope,
                        value = null,
                        persisted = true,
                    )
                }
            }

            // Entries are keyed by the template's variable name, and the type is cast unchecked so
            // one box class can hold any value type.
            put(
                name,
                MonitoredVariableBox(
                    scene = this@JGOScene,
                    monitor = variable,
                    valueType = type as JGOVariableValueType<Any?>,
                    sourceId = varSpec.ttl.toLong(),
                    valueModel = varSpec.defaultValue,
                ),
            )
        }
    }

    /**
     * Returns null for an empty name. With a content id and a name containing no "/", the
     * content-joined name is looked up first, and the plain name is used only when that misses.
     */
    fun findVariable(varName: String): MonitoredVariableBox<*>? {
        if (varName.isEmpty()) return null

        if (contentId != null) {
            // If the name input does not appear to be a path, check for a content variable first
            if (!varName.contains("/")) {
                val contentVarName = VariableKey.joinContentPath(varName, contentId)
                val contentVar = variables[contentVarName]
                if (contentVar != null) {
                    return contentVar
                }
            }
        }
        return variables[varName]
    }

    val loadStartTime = context.timeSource.currentTimeMillis()
    /**
     * As a SupervisorJob, a failing child job does not cancel its siblings; its parent is the
     * parent scene's job, so cancelling the parent also cancels this scene's work.
     */
    val coroutineScope: CompletableJob = SupervisorJob(parentScene?.coroutineScope)

    val rootBox: JGOBox

    init {
        // With no template the scene still gets a root box, built from an empty layout model.
        val model = template?.rootBox ?: JGOLayoutBoxModel()
        rootBox = BoxFactory.createBoxFor(

            scene = this,
            parent = parent,
            model = model,
        )
        // childScenes is an immutable set, so it is replaced with a copy containing this scene
        // rather than changed in place.
        parentScene?.childScenes = parentScene?.childScenes?.plus(this) ?: setOf()
        // Emitted only after rootBox is assigned, so observers receive a fully built scene.
        context.sceneLifecycleMonitor.pendingScenes.emit(this)
    }

    @Synchronized
    fun destroy() {
        if (isDestroyed) return
        isDestroyed = true

        // The box tree is disposed right away; unregistering it runs in the background
        rootBox.destroy()
        context.executor.launchInBackground { rootBox.unregister() }

        coroutineScope.cancel(CancellationException("Scene destroyed"))
        subscriptions.cancel()
        variables.values.forEach(MonitoredVariableBox<*>::destroy)

        // forEach iterates over the set held at this moment, so a child that removes itself from
        // this scene's childScenes during its own destroy does not disturb the loop.
        childScenes.forEach(JGOScene::destroy)
        childScenes = setOf()
        parentScene?.let {
            it.childScenes = it.childScenes.minus(this)
        }

        // Emitted last, after all teardown is done; the audio monitor releases this scene's player
        // on this event.
        context.sceneLifecycleMonitor.closedScenes.emit(this)
    }

    /**
     * The elapsed time is measured from construction. For example, 1534 ms gives 1.534 seconds,
     * which is passed to formatFloat with 2 as its second argument in both the message and the
     * "duration" field.
     */
    fun reportLoadTime(isTray: Boolean) {
        val durationSec = (context.timeSource
            .currentTimeMillis() - loadStartTime) / 1000f
        val content = SceneData2(templateId, contentId, null, null)
        context.report.logEvent(
            JGOReportEventType.SCENE_LOAD_TIME,
            content,
            "load time${if (isTray) " (tray) " else " "}for $content: " +
                "${JGOStringUtils.formatFloat(durationSec, 2)} secs",
            hashMapOf(
                "duration" to JGOStringUtils.formatFloat(durationSec, 2),
            ),
        )
    }

    /**
     * The loadedScenes event makes the audio monitor stop this scene's current sound.
     */
    fun detach() {
        // Only a scene inside an include box is reported
        if (includeBox != null) {
            context.sceneLifecycleMonitor.loadedScenes.emit(this)
        }
        // The scene is shown (or its include box's visibility changed): its boxes start or stop their timers.
        rootBox.onVisibilityChanged()
    }

    override fun toString(): String {
        return "Scene(templateId=$templateId, instanceId=$instanceId, contentId=$contentId)"
    }
}
