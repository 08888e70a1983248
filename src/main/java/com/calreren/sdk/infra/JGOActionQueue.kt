/*
 * Queues action items and runs them in batches on background coroutines, and also gathers
 * attribute updates for each box and applies them on the foreground scope. Each enqueue adds its
 * item to a locked list and launches a job that holds the start lock and a shared mutex, takes the
 * whole list and runs the items in order. Every action waits on the `job` deferred first, so
 * nothing runs until it is completed with the services. Results other than Unit go into the result
 * cache under their type, and the cache is cleared once a batch leaves the queue empty.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionFactory
import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionItem
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.ProgrammaticActionItem
import com.calreren.sdk.actiondata.SdkServices
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.ui.JGOViewBindings
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.observeValue
import com.calreren.sdk.util.withLock
import java.util.EnumSet
import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A class that maintains a queue of action items for sequential processing on top of the [JGOExecutor].
 */
class JGOActionQueue(
    observable: AppCycleObservable,
    private val locks: LifecycleState,
    private val executor: JGOExecutor,
    private val logger: JGOLogger,
    threads: ThreadProvider,
    private val actionConverter: ActionFactory,
    private val resultCache: ActionDataStore,
) : AppCycleAdapter() {
    /**
     * Written by enqueue from any thread and taken whole by the background jobs, always under
     * actionLock.
     */
    private val pendingActions = mutableListOf<ActionItem>()
    private val actionLock = threads.newLock()
    /**
     * Holds attribute keys waiting to be applied for each box; the set removes repeated keys for a
     * box, and the map is swapped for a fresh one when a job takes it.
     */
    private var pendingAttributes = mutableMapOf<JGOBox, MutableSet<JGONodeAttributeKey>>()
    private val attributesLock = threads.newLock()
    private val uiMutex = Mutex() // guarding things which can be accessed from UI thread.
    /**
     * Every action suspends on this before it performs, so actions wait until it completes.
     */
    internal var job = CompletableDeferred<SdkServices>()

    init {
        observable.observeValue(this)
    }

    companion object {
        private const val TAG = "JGOActionQueue"
    }

    /**
     * Submits an [ActionItem] for execution.
     */
    fun enqueue(actionItem: ActionItem): CoroutineScopeHolder {
        // If A and B are enqueued quickly, the first job may run both, and the second finds an
        // empty list, runs nothing and clears the cache.
        actionLock.withLock { pendingActions.add(actionItem) }
        val job = executor.launchInBackground {
            // Both paths take uiMutex, so action batches and attribute application never overlap.
            locks.startLock.withLock {
                uiMutex.withLock {
                    // Snapshotting and clearing under the lock lets execution run without holding
                    // it, so enqueue can add items while a batch runs.
                    val actions = actionLock.withLock {
                        val copy = pendingActions.toList()
                        pendingActions.clear()
                        copy
                    }

                    actions.forEach { executeActionItem(it) }

                    // Items added during the batch keep the list non-empty, which keeps cached
                    // results for the job that will run them.
                    val allDone = actionLock.withLock { pendingActions.isEmpty() }
                    if (allDone) {
                        resultCache.lock.withLock { resultCache.valuesByType.clear() }
                    }
                }
            }
        }
        return CoroutineScopeHolder(job)
    }

    fun scheduleAttributeUpdate(box: JGOBox, attr: JGONodeAttributeKey) {
        attributesLock.withLock {
            pendingAttributes.getOrPut(box) {
                EnumSet.noneOf(JGONodeAttributeKey::class.java)
            }.add(attr)
        }
        // One job is launched per call, but the map swap means the first job does the work and
        // later ones return early.
        executor.launch(JGOExecutor.Scope.FOREGROUND, EmptyCoroutineContext) {
            // wait until the stop lock is free before touching the views
            locks.stopLock.withLock { }
            uiMutex.withLock {
                val pending = attributesLock.withLock {
                    if (pendingAttributes.isNotEmpty()) {
                        val pending = pendingAttributes
                        pendingAttributes = mutableMapOf()
                        pending
                    } else {
                        null
                    }
                } ?: return@withLock

                // Destroyed boxes and boxes without a view are skipped, and their keys are lost
                // because the map was already swapped.
                pending.forEach { (box, attrs) ->
                    if (!box.isDestroyed) {
                        val view = box.nodeView
                        if (view != null) {
                            JGOViewBindings.applyBoxAttributes(box, view, attrs)
                        }
                    }
                }
            }
        }
    }

    private suspend fun executeActionItem(item: ActionItem) {
        // Stays null for untyped dispatches, and then the result is not cached.
        val actionType: JGOActionType?
        val action: ActionHandler? = when (item) {
            is ActionParams -> {
                actionType = item.actionType
                actionConverter.create(item)
            }
            is ProgrammaticActionItem -> {
                actionType = item.actionType
                item.action
            }
        }

        // The item is logged and skipped, and the batch goes on with the next item.
        if (action == null) {
            logger.error(TAG) { "executeAction($item): Action not supported in this build" }
            return
        }

        try {
            logger.debug(TAG) { "executeAction($actionType, $action): executing..." }
            try {
                val sdkServices = job.await()

                val result = action.perform(sdkServices)
                if (result != Unit && actionType != null) {
                    resultCache.put(actionType, result)
                    logger.debug(TAG) { "executeAction($actionType, $action): returned $result" }
                }
            } catch (ce: CancellationException) {
                logger.debug(TAG) { "executeAction($actionType, $action) cancelled. ${ce.message ?: ""}" }
            } catch (t: Throwable) {
                logger.error(TAG, t) { "executeAction($actionType, $action): error" }
                logger.reportError(t)
            }
        } finally {
            logger.debug(TAG) { "finishAction($actionType, $action)" }
        }
    }

    /**
     * Goes through the queue with no action type.
     */
    fun post(action: ActionHandler) = dispatch(action)

    /** Runs [action] in place, inside the action that calls it. */
    suspend fun run(action: ActionParams) = executeActionItem(action)

    /**
     * Like run, this bypasses the queue and its locks and executes in the caller's coroutine.
     */
    suspend fun executeAction(action: ActionParams) {
        executeActionItem(action)
    }
    suspend fun executeTypedAction(type: JGOActionType?, action: ActionHandler) {
        executeActionItem(ProgrammaticActionItem(type, action))
    }

    // region AppCycleAdapter implementation
    override fun onAllViewsStopped() {
        // Only items not yet taken are dropped; a batch already taken keeps running.
        actionLock.withLock { pendingActions.clear() }
        attributesLock.withLock { pendingAttributes.clear() }
    }
    // endregion

    /** Drops the actions still queued, then dispatches [action]. */
    fun dispatchAndClearPendingActions(action: ActionHandler): CoroutineScopeHolder {
        actionLock.withLock { pendingActions.clear() }
        return dispatch(action)
    }

    fun dispatch(item: ActionHandler) = dispatchTyped(null, item)
    fun dispatchTyped(type: JGOActionType?, item: ActionHandler): CoroutineScopeHolder {
        return enqueue(ProgrammaticActionItem(type, item))
    }

    override fun onClearAppData() {
        onAllViewsStopped()
    }
}
