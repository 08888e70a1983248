package com.calreren.gtconnect

import com.gtconnect.sdk.GTConnectTerminal

/**
 * Binds the vendor terminal link: scanning, the terminal id and the player id written to it. Its
 * events reach the extension through the three callbacks.
 */
class JGOGTConnectAdapter(val terminal: GTConnectTerminal) {
    var onBluetoothConnectionStateChanged: (`JGOGTConnectAdapter$BluetoothState`) -> Unit = {}
    var onConnectionStateChanged: (Boolean) -> Unit = {}
    var onMarker: (GTConnectMarker) -> Unit = {}

    data class TerminalId(val terminalId: String) : GTConnectMarker

    init {
        terminal.listener = object : GTConnectTerminal.Listener {
            override fun onStateChanged(state: String) =
                onBluetoothConnectionStateChanged(`JGOGTConnectAdapter$BluetoothState`.valueOf(state))
            override fun onConnectionLost() = onConnectionStateChanged(false)
            override fun onTerminalId(terminalId: String) = onMarker(TerminalId(terminalId))
        }
    }

    fun startScanning() = terminal.startScan()
    fun stopScanning() = terminal.stopScan()
    fun requestTerminalId() = terminal.readTerminalId()
    fun writePlayerIdToBluetooth(payload: String) = terminal.writePlayerId(payload)
    fun playSound(isConnected: Boolean) = terminal.beep(isConnected)
}
