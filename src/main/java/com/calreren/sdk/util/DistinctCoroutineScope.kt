package com.calreren.sdk.util

import kotlinx.coroutines.sync.withLock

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
