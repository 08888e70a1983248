/*
 * Lazy log text for a closed connection, reporting the source's ready state at the moment it is
 * invoked.
 */
package com.calreren.sdk.network

import com.launchdarkly.eventsource.EventSource
import kotlin.jvm.internal.Ref

class JGOOkHttpEventSourceFactoryCreateEventSource11OnClosed1(
    private val es: Ref.ObjectRef<EventSource>
) : () -> String {
    override fun invoke(): String = "Connection closed, state == ${es.element!!.state}"
}
