package com.calreren.sdk.persistent

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The value [factory] makes for the key [keyProvider] gives, made anew whenever the key changes
 * (for example a settings database per active property code).
 */
class KeyedDelegate<K, V>(
    private val keyProvider: () -> K,
    private val factory: (K) -> V,
) : ReadOnlyProperty<Any?, V> {
    private var current: Pair<K, V>? = null

    @Synchronized
    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        val key = keyProvider()
        current?.takeIf { it.first == key }?.let { return it.second }
        return factory(key).also { current = key to it }
    }
}
