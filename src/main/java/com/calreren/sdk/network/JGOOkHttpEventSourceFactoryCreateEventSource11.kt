/*
 * Turns library callbacks into channel traffic: each message is forwarded to the channel producer
 * as a JGOMessageEvent, with the event name as its type. Open, comment, close and error callbacks
 * are only logged. It reads the source through the shared Ref, which must be filled before any
 * callback that reads it runs.
 */
package com.calreren.sdk.network

import com.calreren.sdk.util.ChannelProducer
import com.launchdarkly.eventsource.EventHandler
import com.launchdarkly.eventsource.EventSource
import com.launchdarkly.eventsource.MessageEvent
import com.launchdarkly.eventsource.ReadyState
import kotlin.jvm.internal.Ref

class JGOOkHttpEventSourceFactoryCreateEventSource11(
    private val factory: JGOOkHttpEventSourceFactory,
    private val es: Ref.ObjectRef<EventSource>,
    private val channelProducer: ChannelProducer<JGOMessageEvent>
) : EventHandler {
    override fun onComment(comment: String) {
        factory.logger.verbose("JGOEventSource", JGOOkHttpEventSourceFactoryCreateEventSource11OnComment1(comment))
    }

    override fun onOpen() {
        factory.logger.verbose("JGOEventSource", JGOOkHttpEventSourceFactoryCreateEventSource11OnOpen1)
    }

    override fun onMessage(event: String, messageEvent: MessageEvent) {
        channelProducer.send(
            JGOMessageEvent(data = messageEvent.data, type = event, lastEventId = messageEvent.lastEventId),
        )
    }

    override fun onClosed() {
        factory.logger.verbose("JGOEventSource", JGOOkHttpEventSourceFactoryCreateEventSource11OnClosed1(es))

        // Only a shut-down source ends the flow; other closes are followed by a reconnect
        if (es.element!!.state == ReadyState.SHUTDOWN) {
            channelProducer.close()
        }
    }

    /**
     * Errors are only logged; nothing is sent or closed here, so the channel's collectors see no
     * failure.
     */
    override fun onError(t: Throwable) {
        factory.logger.warn("JGOEventSource", t, JGOOkHttpEventSourceFactoryCreateEventSource11OnError1)
    }
}
