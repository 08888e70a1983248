package com.calreren.sdk.persistent

import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.withLock

/** An in-memory map in front of a store: a value is loaded once, and every put is stored. */
abstract class MemoryCache2<K, V>(threads: ThreadProvider) {
    private val lock = threads.newLock()
    private val memory = HashMap<K, V>()

    protected abstract fun load(key: K): V?

    protected abstract fun store(key: K, value: V)

    operator fun get(key: K): V? = lock.withLock {
        memory[key] ?: load(key)?.also { memory[key] = it }
    }

    fun put(key: K, value: V) {
        lock.withLock {
            memory[key] = value
            store(key, value)
        }
    }
}
