/*
 * Formats the log line for a new status; an enum constant prints its name, so CONNECTING gives
 * "Connection state changed to CONNECTING".
 */
package com.calreren.sdk.integration.acres

class ConnectionStateChangedLambda(private val status: JGOAcresExtension.ConnectionStatusValue) : () -> String {
    override operator fun invoke(): String = "Connection state changed to $status"
}
