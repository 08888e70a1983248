/*
 * Builds log text for a setConnectionOptions call, listing the connect RSSI threshold, the
 * disconnect RSSI threshold and the scan timeout in that order.
 */
package com.calreren.gtconnect

private class SetConnectionOptionsLog(
    private val connectRSSIThreshold: Int,
    private val disconnectRSSIThreshold: Int,
    private val scanTimeoutSeconds: Int,
) : () -> String {
    override fun invoke(): String = "adapter.setConnectionOptions($connectRSSIThreshold, $disconnectRSSIThreshold, $scanTimeoutSeconds)"
}
