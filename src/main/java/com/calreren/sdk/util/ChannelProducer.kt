package com.calreren.sdk.util

import kotlinx.coroutines.channels.ProducerScope

/**
 * Only holds the given ProducerScope; it adds no behavior of its own.
 */
internal class ChannelProducer<T>(producer: ProducerScope<T>) {
    val producer: ProducerScope<T> = producer
}
