/*
 * Holds the current map of global variables for a scene and resolves names against it. When a
 * lookup misses while an attribute is being evaluated, the node and attribute key are recorded.
 * setGlobals installs a new map, notifies listeners on notifier, unbinds and disposes the old
 * variables, and then tells each recorded attribute that it changed, so it can re-evaluate against
 * the new globals.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.withLock
import com.calreren.sdk.util.Subject

class SceneGlobals(threads: ThreadProvider) {
    val lock = threads.newLock()
    var globals: Map<String, VariableBox> = emptyMap()
        private set

    // Attributes that looked up a missing global; they are refreshed when the globals change
    private val dirtyAttributes =
        LinkedHashMap<BoxAttributeBindings, MutableSet<JGONodeAttributeKey>>()

    private val changeNotifier = Subject<SceneGlobals>()
    val notifier: Subject<SceneGlobals> = changeNotifier

    fun getValue2(name: String): Any? {
        return evaluate(JGOExpressionContext.EMPTY, name)
    }

    fun evaluate(context: JGOExpressionContext, name: String): Any? {
        // Only the map lookup and the miss bookkeeping run under the lock; the variable's default
        // value is evaluated after the lock is released.
        val variable = lock.withLock {
            globals[name] ?: run {
                // A miss is recorded only when an attribute key is on the context and a node is
                // present; for example, an attribute reading an undefined name is remembered and
                // refreshed by the next setGlobals.
                if (context.topAttributeKey() != JGONodeAttributeKey.NONE) {
                    context.topNode()?.let { node ->
                        dirtyAttributes
                            .getOrPut(node) { mutableSetOf() }
                            .add(
                                context.topAttributeKey(),
                            )
                    }
                }
                null
            }
        } ?: return null

        return variable.defaultValue.evaluate(context)
    }

    fun setGlobals(newGlobals: Map<String, VariableBox>) {
        // The map is swapped and the dirty set is snapshotted and cleared inside the lock;
        // notification, disposal and the refresh below all run after the lock is released.
        val (oldGlobals, dirty) = lock.withLock {
            val oldValues = globals
            globals = newGlobals
            Pair(
                oldValues,
                dirtyAttributes.mapValues { it.value.toSet() },
            ).apply {
                dirtyAttributes.clear()
            }
        }
        changeNotifier.emit(this)
        // Each old variable is unbound from its default value and disposed once the new map has
        // replaced it.
        for (global in oldGlobals.values) {
            global.unbindAttribute(
                JGONodeAttributeKey.VARIABLE_DEFAULTVALUE,
                false,
            )
            global.dispose()
        }
        // Every recorded attribute is notified once, with null as the new value.
        dirty.forEach { entry ->
            entry.value.forEach {
                entry.key.onAttributeChanged(it, null)
            }
        }
    }
}
