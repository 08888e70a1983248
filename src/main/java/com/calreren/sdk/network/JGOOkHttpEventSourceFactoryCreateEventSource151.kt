/*
 * Fixed lazy log text written when the flow's closer runs.
 */
package com.calreren.sdk.network

object JGOOkHttpEventSourceFactoryCreateEventSource151 : () -> String {
    override fun invoke(): String = "Flow closed, shutting down"
}
