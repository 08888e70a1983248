/*
 * Returns a constant text about disconnect() meeting a null current state.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class DisconnectWithoutStateMessage(
    private val connection: IGTConnection
) : () -> String {
    override fun invoke(): String = "disconnect(): current state == null"
}
