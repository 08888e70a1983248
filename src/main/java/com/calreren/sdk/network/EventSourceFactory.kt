/*
 * Single-method interface that turns a URL and headers into a flow of message events.
 */
package com.calreren.sdk.network

import kotlinx.coroutines.flow.Flow

/** Opens server-sent event streams. */
interface EventSourceFactory {
    fun createEventSource(url: String, headers: Map<String, String>): Flow<JGOMessageEvent>
}
