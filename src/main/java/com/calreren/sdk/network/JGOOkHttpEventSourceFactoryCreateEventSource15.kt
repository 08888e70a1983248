/*
 * Closer handed back to the flow: it logs the shutdown, then closes the shared source, which must
 * already be built.
 */
package com.calreren.sdk.network

import com.launchdarkly.eventsource.EventSource
import kotlin.jvm.internal.Ref

class JGOOkHttpEventSourceFactoryCreateEventSource15(
    private val factory: JGOOkHttpEventSourceFactory,
    private val es: Ref.ObjectRef<EventSource>
) : () -> Unit {
    override fun invoke() {
        factory.logger.verbose("JGOEventSource", JGOOkHttpEventSourceFactoryCreateEventSource151)
        es.element!!.close()
    }
}
