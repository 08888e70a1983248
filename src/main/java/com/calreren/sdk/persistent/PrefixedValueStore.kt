package com.calreren.sdk.persistent

import com.calreren.sdk.property.PropertyCode
import storage.KeyValueStore as NamedStore

/**
 * Keeps the values of every property code in one store, each key prefixed with its code.
 */
open class PrefixedValueStore<T>(private val store: NamedStore<T>) : KeyValueStore<T> {
    // For code "abc" and key "x" this gives "abc:x".
    open fun String.prefixKey(propertyCode: PropertyCode): String = "${propertyCode.code}:$this"

    fun prefixKey(propertyCode: PropertyCode, key: String): String = key.prefixKey(propertyCode)

    fun put(propertyCode: PropertyCode, key: String, value: T) {
        store.put(value, key.prefixKey(propertyCode))
    }

    override fun getValue(propertyCode: PropertyCode, key: String): T? = store.get(key.prefixKey(propertyCode))

    override fun putAll(propertyCode: PropertyCode, entries: Map<String, T>) {
        val prefixed = LinkedHashMap<String, T>(entries.size)
        for ((key, value) in entries) {
            prefixed[key.prefixKey(propertyCode)] = value
        }
        store.putAll(prefixed)
    }

    override fun removeValue(propertyCode: PropertyCode, key: String) {
        store.remove(key.prefixKey(propertyCode))
    }

    // Empties the store for every property code.
    override fun clear() {
        store.clear()
    }

    fun keys(): List<String> = store.allKeys()
}
