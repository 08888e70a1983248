/*
 * Sets up the terminal link for the extension. It builds an adapter around a new terminal and, on
 * creation, routes the adapter's three event callbacks back into this extension.
 */
package com.calreren.gtconnect

import androidx.annotation.Keep
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.gtconnect.sdk.GTConnectTerminal

@Keep
class JGOAndroidGTConnectExtension(context: JGOAndroidExtensionContext) : JGOGTConnectExtension() {
    override val logger = context.base.logger
    override val adapter = JGOGTConnectAdapter(GTConnectTerminal())

    init {
        adapter.onBluetoothConnectionStateChanged = ::onBluetoothStateChanged
        adapter.onConnectionStateChanged = ConnectionStateCallback(this)
        adapter.onMarker = BluetoothMarkerCallback(this)
    }
}
