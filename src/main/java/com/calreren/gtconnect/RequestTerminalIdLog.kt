/*
 * Supplies fixed log text for the terminal-id request sent once the link is connected.
 */
package com.calreren.gtconnect

object RequestTerminalIdLog : () -> String {
    override fun invoke(): String = "adapter.requestTerminalId()"
}
