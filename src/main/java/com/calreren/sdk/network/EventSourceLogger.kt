/*
 * Adapts the event-source library's Logger interface to the factory's logger, tagging every entry
 * "JGOEventSource" and passing no throwable. Each message is wrapped in a function object, so its
 * text is built only when that supplier is invoked.
 */
package com.calreren.sdk.network

import com.launchdarkly.eventsource.Logger

class EventSourceLogger(
    private val factory: JGOOkHttpEventSourceFactory
) : Logger {
    override fun debug(format: String, param1: Any?, param2: Any?) {
        factory.logger.debug(
            "JGOEventSource", null, EventSourceDebugMessage2Args(format, param1, param2),
        )
    }

    override fun debug(format: String, param: Any?) {
        factory.logger.debug("JGOEventSource", null, EventSourceDebugMessage1Arg(format, param))
    }

    /**
     * A null message becomes the text "null" through toString().
     */
    override fun error(message: String?) {
        factory.logger.error("JGOEventSource", null, EventSourceErrorMessage(message.toString()))
    }

    override fun info(message: String?) {
        factory.logger.info("JGOEventSource", null, EventSourceInfoMessage(message.toString()))
    }

    override fun warn(message: String?) {
        factory.logger.warn("JGOEventSource", null, EventSourceWarnMessage(message.toString()))
    }
}
