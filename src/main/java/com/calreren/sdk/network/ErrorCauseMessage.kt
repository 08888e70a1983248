/*
 * Lazily builds a log line showing the wrapped network error's cause when invoked.
 */
package com.calreren.sdk.network

class ErrorCauseMessage(private val error: JGONetworkError) : () -> String {

    override fun invoke(): String {
        return "...error= ${error.cause}"
    }
}
