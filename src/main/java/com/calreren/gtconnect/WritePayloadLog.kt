/*
 * Builds the log text for writing the player id payload.
 */
package com.calreren.gtconnect

class WritePayloadLog(private val payload: String) : () -> String {
    override fun invoke(): String = "adapter.writePlayerIdToBluetooth($payload)"
}
