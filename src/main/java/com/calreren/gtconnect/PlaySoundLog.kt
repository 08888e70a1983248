/*
 * Builds the log text for a playSound call, showing the connection flag.
 */
package com.calreren.gtconnect

class PlaySoundLog(private val isConnected: Boolean) : () -> String {
    override fun invoke(): String = "adapter.playSound($isConnected)"
}
