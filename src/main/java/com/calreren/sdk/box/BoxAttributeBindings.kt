/*
 * Keeps a table from each observed attribute key to the observers bound to it, with, for each
 * observer, the set of its own attribute keys that follow that attribute. bindAttribute adds
 * entries and unbindAttribute removes a key's entry, calling onAttributeChanged with a null value
 * for every bound observer key. removeNode strips one node from every key's entry, and dispose
 * clears the whole table the first time it is called. The table is shared state, guarded by
 * locking on the table itself and then on each per-key map.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.util.JGOTypeConverter as TypeConverter

public abstract class BoxAttributeBindings {

    public abstract val context: BoxContext
    public val util: TypeConverter? get() = context.util

    public open fun onAttributeChanged(attrKey: JGONodeAttributeKey, value: Any?) {}

    public open fun dispose() {
        // Repeat calls return here, so only the first call clears the table.
        if (disposed) return
        disposed = true
        synchronized(observers) {
            observers.clear()
        }
    }

    public fun bindAttribute(
        observableAttribute: JGONodeAttributeKey,
        observer: BoxAttributeBindings?,
        observerAttribute: JGONodeAttributeKey
    ) {
        // A null observer is ignored rather than stored.
        if (observer == null) return
        // Binding an attribute to itself on the same object is skipped, so no attribute is listed
        // as its own observer.
        if (observableAttribute == observerAttribute && this === observer) return
        // The per-key map is locked while the table lock is held. Repeated bindings collapse
        // because the observer keys form a set.
        synchronized(observers) {
            val properties = observers.getOrPut(observableAttribute) { BoxPropertyMap() }
            synchronized(properties) {
                @Suppress("UNCHECKED_CAST")
                val map = (properties.map as HashMap<BoxAttributeBindings, MutableSet<JGONodeAttributeKey>>)
                    .getOrPut(observer) { mutableSetOf() }
                map.add(observerAttribute)
            }
        }
    }

    public open fun unbindAttribute(key: JGONodeAttributeKey, force: Boolean) {
        // The entry is taken out under the table lock, and that lock is released before any
        // observer is called. The force flag plays no part in the result.
        val attributes = synchronized(observers) {
            observers.remove(key)
        } ?: return
        synchronized(attributes) {
            @Suppress("UNCHECKED_CAST")
            for (entry in attributes.map as HashMap<BoxAttributeBindings, Set<JGONodeAttributeKey>>) {
                val observer = entry.key
                val observerSet = entry.value
                for (observerKey in observerSet) {
                    // Each observer key gets its own call: an observer bound through two of its
                    // keys is called twice, each time with null.
                    observer.onAttributeChanged(attrKey = observerKey, value = null)
                }
            }
            attributes.map.clear()
        }
    }

    /*
     * This method provides a place to remove references to deleted nodes
     * from every observed attribute.
     */
    @Suppress("UNUSED")
    public fun removeNode(node: JGOBox) {
        synchronized(observers) {
            for (entry in observers) {
                val properties = entry.value
                synchronized(properties) {
                    properties.map.remove(node)
                }
            }
        }
    }

    /** Whether any observer is bound to the given key */
    public fun hasObservers(key: JGONodeAttributeKey): Boolean = synchronized(observers) {
        // A key whose map has been emptied, for example by removeNode, reports no observers, the
        // same as an absent key.
        observers[key]?.map?.isNotEmpty() == true
    }

    /**
     * Guarded by its own monitor; each value map is locked inside that monitor.
     */
    private val observers = HashMap<JGONodeAttributeKey, BoxPropertyMap>()
    public var disposed: Boolean = false
        private set
}
