/*
 * Turns a callback registration into a flow and unregisters it when collection ends.
 */
package com.calreren.sdk.util

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow

fun <T> BlockingCallbackFlow(
    listener: (ChannelProducer<T>) -> () -> Unit,
): FlowWrapper<T> = FlowWrapper(
    channelFlow {
        val close = listener(ChannelProducer(this))
        // Keeps the flow open until the channel closes or collection is cancelled, then runs the
        // returned cleanup.
        awaitClose { close() }
    },
)
