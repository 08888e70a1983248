/*
 * Builds the log text for a Bluetooth state change, naming the state.
 */
package com.calreren.gtconnect

class BluetoothStateLog(
    private val state: `JGOGTConnectAdapter$BluetoothState`,
) : () -> String {
    override fun invoke(): String = "onBluetoothConnectionStateChanged($state)"
}
