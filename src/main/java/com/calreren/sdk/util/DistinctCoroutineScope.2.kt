package com.calreren.sdk.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * caches coroutine jobs for a given [KeyT]: calling [async] with a key whose job is still
 * cached returns that same job instead of starting a new one
 */
internal class DistinctCoroutineScope<KeyT, ValueT>(private val scope: CoroutineScope) {
    private val cache = mutableMapOf<KeyT, Deferred<ValueT>>()
    private val mutex = Mutex()

    /**
     * Concurrent callers with the same key share one Deferred.
     */
    suspend fun async(
        block: (KeyT) -> ValueT,
        key: KeyT
    ): Deferred<ValueT> = mutex.withLock {
        cache.getOrPut(key) {
            scope.async {
                try {
                    block(key)
                } finally {
                    // The entry is removed on success or failure, so the next call with this key
                    // starts a new job.
                    mutex.withLock { cache.remove(key) }
                }
            }
        }
    }
}
