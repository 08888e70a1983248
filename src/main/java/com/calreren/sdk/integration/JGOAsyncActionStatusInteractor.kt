/*
 * Runs a suspend callback per id, letting only one call per id run at a time; a repeat call while
 * that id is running is logged and dropped. Callback failures are logged rather than rethrown, and
 * the id is released afterwards so later calls can run.
 */
package com.calreren.sdk.integration

import java.util.Collections
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class JGOAsyncActionStatusInteractor(
    private val name: String,
    private val log: (message: () -> String) -> Unit,
)
{
    private val mutex = Mutex()

    // Ids whose action is currently running
    private val startedIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    open class ActionException(
        val errorCode: String,
        message: String = errorCode,
    ) : Exception(message)

    suspend fun execute(id: String, callback: suspend () -> Unit) {
        coroutineScope {
            mutex.withLock {
                // add returns false if the id is already present, so the check and the insert are
                // one step under the mutex.
                if (!startedIds.add(id)) {
                    log { "Ignoring duplicate execution; $name[$id] is already STARTED" }
                    return@coroutineScope
                }
            }
            try {
                callback()
            } catch (e: ActionException) {
                log { "Action failed, error code: ${e.errorCode}" }
            } catch (e: Throwable) {
                log { "An unexpected error occurred during execution" }
            } finally {
                startedIds.remove(id)
            }
        }
    }
}
