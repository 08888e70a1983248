package com.calreren.sdk.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * caches coroutine jobs for a given [KeyT]: calling [getOrLaunch] with a key whose job is still
 * cached returns that same job instead of starting a new one
 */
class DistinctCoroutineScope<KeyT, ValueT>(private val scope: CoroutineScope) {
    val cache = mutableMapOf<KeyT, Deferred<ValueT>>()
    val mutex = Mutex()

    /**
     * Concurrent callers with the same key share one Deferred.
     */
    suspend fun getOrLaunch(
        builder: suspend (KeyT) -> ValueT,
        key: KeyT
    ): Deferred<ValueT> = mutex.withLock {
        cache.getOrPut(key) {
            scope.async {
                try {
                    builder(key)
                } finally {
                    // The entry is removed on success or failure, so the next call with this key
                    // starts a new job.
                    mutex.withLock { cache.remove(key) }
                }
            }
        }
    }
}

/**
 * Runs the given [factory] lambda and then removes [key] from the cache.
 */
private suspend fun DistinctCoroutineScope<Any, Any>.runFactoryAndRemove(
    factory: suspend () -> Any,
    key: Any
): Any {
    val result = factory()
    // Only the cache removal holds the mutex; factory runs unlocked.
    mutex.withLock { cache.remove(key) }
    return result
}
