// Stand-in for the SG Connect vendor BLE SDK and the gaming device it links to, a device: creating a
// session with a card number scans for it, connects and opens the player session; ending the session
// closes it and disconnects.
package com.sgconnect.sdk

class SGConnectDevice {
    interface Listener {
        fun onBleState(state: String)
        fun onSessionState(state: String)
    }

    var listener: Listener? = null
    var cardNumber: String? = null
        private set

    fun createSession(cardNumber: String) {
        listOf("SCANNING", "CONNECTING", "CONNECTED").forEach { listener?.onBleState(it) }
        this.cardNumber = cardNumber
        listener?.onSessionState("ACTIVE")
    }

    fun endSession() {
        if (cardNumber == null) return
        cardNumber = null
        listener?.onSessionState("ENDED")
        listener?.onBleState("DISCONNECTED")
    }
}
