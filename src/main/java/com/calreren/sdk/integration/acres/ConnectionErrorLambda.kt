/*
 * Wraps a connection failure reason into the text that is logged alongside status changes.
 */
package com.calreren.sdk.integration.acres

class ConnectionErrorLambda(private val error: String) : () -> String {
    override operator fun invoke(): String = "Connection error: $error"
}
