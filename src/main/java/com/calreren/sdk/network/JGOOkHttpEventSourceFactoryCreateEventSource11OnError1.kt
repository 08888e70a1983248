/*
 * Fixed lazy log text for stream errors; the throwable is passed separately.
 */
package com.calreren.sdk.network

object JGOOkHttpEventSourceFactoryCreateEventSource11OnError1 : () -> String {
    override fun invoke(): String = "Error"
}
