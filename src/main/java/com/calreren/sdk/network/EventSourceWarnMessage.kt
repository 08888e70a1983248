/*
 * Wraps a fixed warning text as a lazy log-message supplier.
 */
package com.calreren.sdk.network

class EventSourceWarnMessage(
    private val message: String
) : () -> String {
    override fun invoke(): String = message
}
