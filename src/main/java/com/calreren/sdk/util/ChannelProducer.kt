package com.calreren.sdk.util

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Lets a callback thread feed a ProducerScope: send blocks that thread until the channel takes
 * the value.
 */
class ChannelProducer<T>(producer: ProducerScope<T>) {
    val producer: ProducerScope<T> = producer

    fun send(value: T) {
        producer.trySendBlocking(value)
    }

    fun close() {
        producer.close()
    }
}
