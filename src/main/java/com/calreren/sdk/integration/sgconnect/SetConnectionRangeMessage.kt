/*
 * Builds log text for a setConnectionRange call; for example, (-60, -80) gives "Invoking
 * adapter.setConnectionRange(-60, -80)".
 */
package com.calreren.sdk.integration.sgconnect

class SetConnectionRangeMessage(private val connectRSSI: Int, private val disconnectRSSI: Int) : () -> String {
    override fun invoke(): String =
        "Invoking adapter.setConnectionRange($connectRSSI, $disconnectRSSI)"
}
