/*
 * Builds the log line naming a connection, through its toString, just before it becomes active.
 */
package com.calreren.sdk.integration.acres

class ConnectAttemptLambda(private val connection: JGOAcresExtension.Connection) : () -> String {
    override operator fun invoke(): String = "Attempting to connect with $connection"
}
