/*
 * Builds the log text for a connect call, showing its payload.
 */
package com.calreren.gtconnect

class ConnectLog(private val payload: String) : () -> String {
    override fun invoke(): String = "connect($payload)"
}
