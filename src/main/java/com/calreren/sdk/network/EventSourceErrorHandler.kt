/*
 * Decides what to do after each connection error of a LaunchDarkly event source: an HTTP 204
 * response stops the stream for good.
 */
package com.calreren.sdk.network

import com.launchdarkly.eventsource.ConnectionErrorHandler
import com.launchdarkly.eventsource.UnsuccessfulResponseException

class EventSourceErrorHandler(private val factory: JGOOkHttpEventSourceFactory) : ConnectionErrorHandler {
    override fun onConnectionError(e: Throwable) : ConnectionErrorHandler.Action {
        // If we got a 204, we should not reconnect
        if (e is UnsuccessfulResponseException && e.code == 204) {
            factory.logger.verbose("JGOEventSource") { "Received 204, shutting down event source" }
            return ConnectionErrorHandler.Action.SHUTDOWN
        }
        // Any other error lets the library's usual reconnect handling run.
        return ConnectionErrorHandler.Action.PROCEED
    }
}
