/*
 * Opens a server-sent-events stream for one channel producer. It copies the given header map into
 * OkHttp headers and attaches the message handler, error handler and logger. It then starts the
 * source and returns a function that closes it.
 */
package com.calreren.sdk.network

import com.calreren.sdk.util.ChannelProducer
import com.launchdarkly.eventsource.EventSource
import kotlin.jvm.internal.Ref
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl

class JGOOkHttpEventSourceFactoryCreateEventSource1(
    private val url: String,
    private val factory: JGOOkHttpEventSourceFactory,
    private val headers: Map<String, String>
) : (ChannelProducer<JGOMessageEvent>) -> (() -> Unit) {
    override fun invoke(channelProducer: ChannelProducer<JGOMessageEvent>): () -> Unit {
        // Empty at first: the handler below is built before the source exists and reads it only
        // later.
        val es = Ref.ObjectRef<EventSource>()
        val headersBuilder = Headers.Builder()
        // toHttpUrl() throws IllegalArgumentException on a malformed URL, before any connection
        // starts.
        es.element = EventSource
            .Builder(
                JGOOkHttpEventSourceFactoryCreateEventSource11(factory, es, channelProducer),
                url.toHttpUrl(),
            ).apply {
                for ((name, value) in this@JGOOkHttpEventSourceFactoryCreateEventSource1.headers) {
                    headersBuilder.add(name, value)
                }
                headers(headersBuilder.build())
                connectionErrorHandler(EventSourceErrorHandler(factory))
                logger(EventSourceLogger(factory))
            }.build()
        es.element.start()
        // Closing the flow shuts the event source down
        return JGOOkHttpEventSourceFactoryCreateEventSource15(factory, es)
    }
}
