/*
 * Bridges callback-style subjects into flows, and subscribes observers or blocks to observables.
 * asFlow subscribes on collection and cancels when collection ends.
 */
package com.calreren.sdk.util

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

fun <T:Any> Subject<T>.asFlow() = callbackFlow {
    val subscription = this@asFlow.subscribe(object: Observer<T>{
        override fun observe(data: T) {
            // trySend drops a value instead of suspending when the channel can't take it.
            trySend(data)
        }
    })
    awaitClose { subscription.cancel() }
}

fun <ObserverT: Any> Observable<ObserverRegistry<ObserverT>>.observeValue(
    value: ObserverT
): Cancellable {
    return subscribe { data ->
        data.addObserver(value)
    }
}

fun <DataT: Any> Observable<DataT>.observeEach(
    block: (DataT) -> Unit
): Cancellable {
    return subscribe { data -> block(data) }
}
