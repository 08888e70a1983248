// Stand-in for the GT Connect vendor BLE SDK and its player-card terminal, a device: scanning finds
// the terminal and links to it, the terminal gives its id when asked and takes a player id.
package com.gtconnect.sdk

class GTConnectTerminal(val terminalId: String = "GT-1") {
    interface Listener {
        fun onStateChanged(state: String)
        fun onConnectionLost()
        fun onTerminalId(terminalId: String)
    }

    var listener: Listener? = null
    var connected = false
        private set
    var playerId: String? = null
        private set
    var lastSound: Boolean? = null
        private set

    fun startScan() {
        listener?.onStateChanged("scanning")
        connected = true
        listener?.onStateChanged("connected")
    }

    fun stopScan() {
        val wasConnected = connected
        connected = false
        listener?.onStateChanged("inactive")
        if (wasConnected) listener?.onConnectionLost()
    }

    fun readTerminalId() {
        if (connected) listener?.onTerminalId(terminalId)
    }

    fun writePlayerId(id: String) {
        if (connected) playerId = id
    }

    fun beep(success: Boolean) {
        lastSound = success
    }
}
