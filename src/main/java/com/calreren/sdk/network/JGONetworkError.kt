/*
 * Wraps a failure with a socket-error flag and an optional HTTP status, then maps them to a
 * user-facing message.
 */
package com.calreren.sdk.network

class JGONetworkError(
    cause: Throwable,
    val isSocketError: Boolean,
    val statusCode: Int? = null,
) : RuntimeException(cause) {

    override fun toString(): String = "JGONetworkError{cause=$cause, statusCode=$statusCode, isNetworkError=$isSocketError}"
    /**
     * Any status from 400 to 599 counts, client errors included.
     */
    val isServerError: Boolean
        get() = statusCode != null && statusCode in 400..599

    val explanation: String
        get() =
            when {
                // Checked in order, so a 404 with isSocketError true still gives the server
                // message, and a 200 gets the unexpected-response text.
                isServerError -> "Server error ($statusCode). Please try again later."
                isSocketError -> "Connection error. Check your internet connection and try again."
                statusCode == 200 -> "Unexpected response from server. Please try again later."
                else -> "Unexpected error. Please try again later."
            }
}
