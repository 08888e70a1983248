/*
 * Fixed lazy log text recording that the stream connection opened.
 */
package com.calreren.sdk.network

object JGOOkHttpEventSourceFactoryCreateEventSource11OnOpen1 : () -> String {
    override fun invoke(): String = "Connection opened"
}
