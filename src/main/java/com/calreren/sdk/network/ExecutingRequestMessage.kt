/*
 * Zero-argument function that returns fixed log text for the HTTP request step of the startup
 * fetch.
 */
package com.calreren.sdk.network

object ExecutingRequestMessage : () -> String {
    override fun invoke(): String {
        return "fetchStartup(): Executing HTTP request"
    }
}
