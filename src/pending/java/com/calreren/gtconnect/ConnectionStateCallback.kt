package com.calreren.gtconnect

import com.calreren.sdk.infra.JGOLogger

private class ConnectionStateCallback(
    private val extension: JGOGTConnectExtension,
) : (Boolean) -> Unit {
    /**
     * Log text comes from StopScanningLog, a function object, not a prebuilt string.
     */
    override fun invoke(isConnected: Boolean) {
        JGOLogger.d(null, "JGOGTConnect", StopScanningLog)
        // No adapter is held here, so stopping the scan always fails.
        throw NullPointerException()
    }
}
