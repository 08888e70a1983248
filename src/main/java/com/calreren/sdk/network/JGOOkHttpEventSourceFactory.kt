package com.calreren.sdk.network

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.ChannelProducer
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Server-sent events over OkHttp (okhttp-eventsource); each collection of the flow opens one
 * connection, and the flow's end closes it.
 */
class JGOOkHttpEventSourceFactory(val logger: JGOLogger) : EventSourceFactory {
    override fun createEventSource(url: String, headers: Map<String, String>): Flow<JGOMessageEvent> = callbackFlow {
        val close = JGOOkHttpEventSourceFactoryCreateEventSource1(url, this@JGOOkHttpEventSourceFactory, headers)(ChannelProducer(this))
        awaitClose { close() }
    }
}
