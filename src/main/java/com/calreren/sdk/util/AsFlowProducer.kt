/*
 * Bridges an Observable into a producer channel, sending each value and cancelling the
 * subscription when the channel closes.
 */
package com.calreren.sdk.util

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking

suspend fun <T : Any> ProducerScope<T?>.asFlowProducer(source: Observable<T>) {
    val subscription = source.observeEach {
        trySendBlocking(it)
    }
    awaitClose {
        subscription.cancel()
    }
}
