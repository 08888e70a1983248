/*
 * Rebuilds the app's scene stack from persisted text when the app starts and empties it when app
 * data is cleared, in response to lifecycle callbacks. Both paths replace the stack's contents
 * through updateStack while holding the stack's mutex.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.util.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class SceneStackRestorer(private val stack: JGOAppSceneStack) : AppCycleAdapter() {

    @Suppress("NestedBlockDepth")
    override fun onAppStarted() {
        // Text that starts with [ is decoded as a JSON list with unknown keys ignored, and any
        // other text is read as records. A null stored value, or an empty string, gives an empty
        // stack.
        val items = stack.persistentStore.storedSceneStack?.let { storedStack ->
            if (storedStack.startsWith("[")) {
                Json { ignoreUnknownKeys = true }.decodeFromString(
                    ListSerializer(JGOSceneStackItem.serializer()),
                    storedStack
                )
            } else {
                // Otherwise the stack is stored as "::::"-separated records of comma-separated scene and content ids
                buildList {
                    if (storedStack.isNotEmpty()) {
                        // Trailing empty records are dropped, so text ending in :::: adds no blank
                        // entry. For example, 12,34::::56:::: yields two records.
                        storedStack.split((':').toString().repeat(4).toRegex()).dropLastWhile { it.isEmpty() }
                            .forEach { record ->
                                val split = record.split(",".toRegex())
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                // A missing second field or the [JGONULL] marker leaves the
                                // content id null, so both 56 and 56,[JGONULL] become items with
                                // only a scene id.
                                val contentId = if (split.size > 1 && split[1] != "[JGONULL]") {
                                    JGOContentId.parseOrNull(split[1])
                                } else null
                                val sceneId = JGOSceneId.parseOrNull(split[0])
                                add(SceneData2(sceneId, contentId, null, null))
                            }
                    }
                }.map { JGOSceneStackItem(it) }
            }
        } ?: emptyList()
        stack.mutex.withLock {
            stack.updateStack(items)
        }
    }

    override fun onClearAppData() {
        val emptyStack = emptyList<JGOSceneStackItem>()
        stack.mutex.withLock {
            stack.updateStack(emptyStack)
        }
    }
}
