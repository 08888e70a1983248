package com.calreren.sdk.integration.sgconnect

import com.sgconnect.sdk.SGConnectDevice

/**
 * Binds the vendor device link: a player session opened with a card number and its BLE and session
 * states, which reach the extension through the callbacks.
 */
class JGOSGConnectAdapter(val device: SGConnectDevice) {
    enum class SGBLEConnectionState { IDLE, SCANNING, CONNECTING, CONNECTED, DISCONNECTED }
    enum class SGPlayerSessionState { INACTIVE, ACTIVE, ENDED }

    var bleStateCallback: (SGBLEConnectionState) -> Unit = {}
    var sessionStateCallback: (SGPlayerSessionState) -> Unit = {}

    init {
        device.listener = object : SGConnectDevice.Listener {
            override fun onBleState(state: String) = bleStateCallback(SGBLEConnectionState.valueOf(state))
            override fun onSessionState(state: String) = sessionStateCallback(SGPlayerSessionState.valueOf(state))
        }
    }

    fun createSession(cardNumber: String) = device.createSession(cardNumber)
    fun endSession() = device.endSession()
}
