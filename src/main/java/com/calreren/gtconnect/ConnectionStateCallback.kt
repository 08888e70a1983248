/*
 * On a connection change, stops scanning and then plays the adapter's sound for connected or
 * disconnected, logging before each step.
 */
package com.calreren.gtconnect

class ConnectionStateCallback(
    private val extension: JGOGTConnectExtension,
) : (Boolean) -> Unit {
    override fun invoke(isConnected: Boolean) {
        extension.logger.d(JGOGTConnectExtension.TAG, StopScanningLog)
        extension.adapter.stopScanning()
        extension.logger.d(JGOGTConnectExtension.TAG, PlaySoundLog(isConnected))
        extension.adapter.playSound(isConnected)
    }
}
