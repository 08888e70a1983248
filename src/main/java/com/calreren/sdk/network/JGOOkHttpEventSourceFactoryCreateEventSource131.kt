/*
 * Fixed lazy log text announcing a shutdown after an HTTP 204 reply.
 */
package com.calreren.sdk.network

object JGOOkHttpEventSourceFactoryCreateEventSource131 : () -> String {
    override fun invoke(): String = "HTTP 204 No Content, shutting down"
}
