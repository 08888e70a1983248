/*
 * Holds one received message's data and type, with an optional last event id.
 */
package com.calreren.sdk.network

data class JGOMessageEvent(
    val data: String,
    val type: String,
    val lastEventId: String?,
)
