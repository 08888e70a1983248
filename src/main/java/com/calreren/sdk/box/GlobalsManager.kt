/*
 * Keeps the scene's global variables in step with a persistent key-value store. On construction it
 * loads every stored value into SceneGlobals, wrapping each one in a VariableBox. updateValues
 * then replaces both the stored copy and the live set together.
 */
package com.calreren.sdk.box

import storage.KeyValueStore
import com.calreren.sdk.network.models.JGOGlobals
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.ExpressionService
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.withLock

class GlobalsManager constructor(
    threads: ThreadProvider,
    private val globalsDatabase: KeyValueStore<JGOValueModel>,
    private val nodeContext: BoxContext,
    private val expressionParser: ExpressionService,
    private val sceneGlobals: SceneGlobals,
) {
    private val lock = threads.newLock()

    init {
        // Keys whose stored value reads back as null are dropped; if nothing remains, setGlobals
        // is not called, so an empty store leaves SceneGlobals as it was.
        globalsDatabase.allKeys().mapNotNull { key ->
            val value = globalsDatabase.get(key)
            if (value != null) {
                key to VariableBox(value, nodeContext, expressionParser)
            } else {
                null
            }
        }.toMap().takeIf {
            it.isNotEmpty()
        }?.let {
            sceneGlobals.setGlobals(it)
        }
    }

    fun updateValues(newValues: JGOGlobals) {
        // Clearing, writing and publishing share one lock, so two updateValues calls cannot
        // interleave their writes to the store and to the live globals.
        lock.withLock {
            // The store is cleared first so that keys absent from newValues are removed rather
            // than left over.
            globalsDatabase.clear()
            globalsDatabase.putAll(
                LinkedHashMap(
                    newValues.mapValues {
                        JGOValueModel(it.value)
                    },
                ),
            )
            sceneGlobals.setGlobals(
                newValues.mapValues {
                    VariableBox(JGOValueModel(it.value), nodeContext, expressionParser)
                },
            )
        }
    }
}
