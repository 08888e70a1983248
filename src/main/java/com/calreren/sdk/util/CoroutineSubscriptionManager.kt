/*
 * Collects flows and forwards subject values as coroutines on the given dispatcher under one
 * supervisor job, recording each subscription as a Cancellable in the inherited bag. cancelAll
 * drains that bag, then cancels child coroutines and rebuilds the scope so later subscriptions can
 * still launch.
 */
package com.calreren.sdk.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class CoroutineSubscriptionManager(uiContext: CoroutineDispatcher) :
    SubscriptionBag() {
    private val uiContext: CoroutineContext = uiContext
    /**
     * A supervisor job keeps one failing collector from cancelling its siblings or the scope.
     */
    private val job = SupervisorJob()
    var scope = CoroutineScope(uiContext + job)
        private set

    fun <DataT> subscribeConsume(
        observable: Flow<DataT>,
        observer: suspend (DataT) -> Unit,
    ) {
        // Wrapping the launched job lets cancelAll stop this collection through the same list as
        // the other subscriptions.
        add(JobSubscription(scope.launch { observable.collect { data -> observer(data) } }))
    }

    // Cancels all subscriptions and running coroutines, then starts a fresh scope.
    fun cancelAll() {
        while (subscriptions.size > 0) {
            subscriptions.removeAt(0).cancel()
        }
        // cancelChildren leaves the job itself active, so the rebuilt scope can still launch
        // coroutines.
        job.cancelChildren()
        scope = CoroutineScope(uiContext + job)
    }

    override fun <T : Any> subscribe(observable: Observable<ObserverRegistry<T>>, listener: T) {
        @Suppress("UNCHECKED_CAST")
        add(observable.subscribe(SubscriptionForwarder(this, listener) as Observer<ObserverRegistry<T>>))
    }

    override fun <DataT : Any> subscribeWith(
        observable: Subject<DataT>,
        listener: (DataT) -> Unit,
    ) {
        // Each value starts its own coroutine in whichever scope is current at emission time.
        add(observable.observeEach { data -> scope.launch { listener(data) } })
    }

    private class JobSubscription(private val job: Job) : Cancellable {
        override fun cancel() {
            job.cancel()
        }
    }
}
