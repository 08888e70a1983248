package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.android.AppThreads
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOBoxInstanceState
import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.JGOVariableState
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.util.observeValue
import com.calreren.sdk.util.withLock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Keeps the scene navigation stack and writes it as JSON to storedSceneStack on every change, so
 * the stack can be rebuilt on the next app start.
 */
class JGOAppSceneStack(
    val persistentStore: JGOSettingsRepository,
    appCycle: AppCycleObservable,
    private val logger: JGOLogger,
    threads: AppThreads,
    private val json: JGOJsonSerialization
) : SceneStackActions {
    @Suppress("DEPRECATION")
    val mutex = AppThreads.ReentrantMutex()
    private var items: List<JGOSceneStackItem> = emptyList()

    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 10)

    init {
        appCycle.observeValue(SceneStackRestorer(this))
    }

    @Suppress("NestedBlockDepth")
    override suspend fun applyParam(
        sceneData: SceneData,
        sdk: SdkServices,
        type: JGOCauseType,
        originatingBox: JGOBox?,
        index: Int
    ) {
        // The scene is rendered before the lock is taken; if the renderer returns null, the stack
        // is left as it was.
        val r = sdk.rootSceneRenderer.renderRootScene(
            sceneData = sceneData,
            transition = sceneData.transition,
            pressedBox = originatingBox,
            type = type
        ) ?: return

        mutex.withLock {
            val top = items.lastOrNull()
            // Only a push with index 0 is skipped here; a non-zero index still rebuilds the stack
            // even when the top already matches.
            if (top != null && sceneData.isSameScene(top) && index == 0) {
                // We're already at the top of the stack, just return
                return
            }

            val homeScene = SceneData2(
                persistentStore.rootSceneId,
                persistentStore.rootContentId, null, null
            )

            if (SceneData.isSameScene(homeScene, sceneData)) {
                // the home scene was selected so just clear the stack then persist state
                updateStack(listOf(JGOSceneStackItem(homeScene)))
                return
            }

            val prefix = run {
                if (index >= 0 && index < items.size) {
                    // index is how many entries to drop from the top: with 4 items, index 1 keeps
                    // the first 3.
                    items.dropLast(index)
                } else {
                    // index out of range: start again from the home scene
                    listOf(JGOSceneStackItem(homeScene))
                }
            }

            // go back up the stack to the existing instance (if any)
            val top2 = prefix.indexOfFirst { SceneData.isSameScene(it, sceneData) }
            // An earlier copy of the scene is cut off with everything above it, so a scene appears
            // once: [A,B,C] plus B gives [A,B].
            val path = if (top2 > -1) {
                // Found an existing index - drop it out
                prefix.subList(0, top2)
            } else {
                prefix
            }

            updateStack(path + JGOSceneStackItem(sceneData))
        }
    }

    private fun persist() {
        // Only the serialization runs under the lock; the store write happens after it is
        // released.
        val blob = mutex.withLock {
            Json.encodeToString(ListSerializer(JGOSceneStackItem.serializer()), items)
        }
        persistentStore.storedSceneStack = blob
    }

    private fun putState(key: String?, state: JGOBoxInstanceState) {
        if (key == null) {
            return
        }
        // State is kept on the top item only; with an empty stack nothing is stored, persisted or
        // emitted.
        mutex.withLock {
            items.lastOrNull()?.let {
                it.savedInstanceState[key] = state
                persist()
                changes.tryEmit(Unit)
            }
        }
    }

    /**
     * Updates the stack with the new scenes and broadcasts the last one on the breadcrumb channel
     */
    fun updateStack(newItems: List<JGOSceneStackItem>) {
        items = newItems
        persist()

        // On an empty stack this returns from updateStack, so no breadcrumb is logged.
        val (last, size) = mutex.withLock {
            (items.lastOrNull() ?: return) to items.size
        }

        logger.breadcrumb(JGOLogger.Breadcrumb(last, size))
    }

    override val stackItems: List<JGOSceneStackItem>
        get() = mutex.withLock { items.toList() }

    override val stackSize: Int
        get() = items.size

    override suspend fun applyParams(
        list: List<SceneData>,
        sdk: SdkServices,
        type: JGOCauseType
    ) {
        val top = list.lastOrNull()
        if (top == null) {
            // An empty list clears what is shown but leaves the saved stack unchanged.
            sdk.sceneRoot.destroyRootScene()
            return
        }

        sdk.rootSceneRenderer.renderRootScene(
            sceneData = top,
            transition = JGOTransition.FADE,
            pressedBox = null,
            type = type
        )

        // We need to make sure there is only one writer at a time.
        mutex.withLock {
            updateStack(list.map(::JGOSceneStackItem))
        }
    }

    override suspend fun applyBox(
        sdk: SdkServices,
        box: JGOBox?,
        type: JGOCauseType
    ) {
        val (previous, newTop) = mutex.withLock {
            // The last remaining item is never popped, so going back always leaves one scene.
            if (items.size <= 1) return
            // remove the old top of the stack
            val previous = items.last()
            updateStack(items.dropLast(1))

            previous to items.lastOrNull()
        }

        // With no scene id on the new top, nothing is rendered, but the pop has already been
        // saved.
        if (newTop?.sceneId == null) return

        // Reversing the popped item's transition makes going back animate opposite to the way it
        // came in.
        sdk.rootSceneRenderer.renderRootScene(
            newTop,
            previous.transition?.reverse(),
            pressedBox = box,
            type = type
        )
    }

    override fun setSceneVariable(scene: JGOScene, name: String, state: JGOVariableState) {
        putState(scene.varInstanceStateKey(name), state)
    }

    override fun setBoxState(box: JGOBox, instanceState: JGOBoxInstanceState) {
        putState(box.params.scene.instanceStateKey(box.id), instanceState)
    }

    companion object
}
