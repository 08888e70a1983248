/*
 * Links to a Bluetooth terminal and writes the player id to it. connect stores the payload and
 * starts scanning, a connected state requests the terminal id, and a TerminalId marker arriving
 * through BluetoothMarkerCallback triggers writePlayerId. Subclasses supply the logger and
 * adapter, and as an ActionHost it serves the connect and disconnect actions.
 */
package com.calreren.gtconnect

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.ShareData

abstract class JGOGTConnectExtension : ActionHost {
    abstract val logger: JGOLogger
    abstract val adapter: JGOGTConnectAdapter

    /** The player id written to the terminal once it gives its id; null when connect had none. */
    var payload: String? = null

    fun connect(payload: String?) {
        // A null payload is logged as connect(null), because toString on a null reference gives
        // "null".
        logger.d(TAG, ConnectLog(payload.toString()))
        this.payload = payload
        logger.d(TAG, StartScanningLog)
        adapter.startScanning()
    }

    fun onBluetoothStateChanged(state: `JGOGTConnectAdapter$BluetoothState`) {
        logger.d(TAG, BluetoothStateLog(state))
        if (state == `JGOGTConnectAdapter$BluetoothState`.connected) {
            logger.d(TAG, RequestTerminalIdLog)
            adapter.requestTerminalId()
        }
    }

    fun writePlayerId() {
        // The local copy lets the var be smart-cast. With no payload it logs AccountUnavailableLog
        // and returns without writing anything.
        val payload = payload ?: return logger.d(TAG, AccountUnavailableLog)
        logger.d(TAG, WritePayloadLog(payload))
        adapter.writePlayerIdToBluetooth(payload)
    }

    final override val shareAction: (suspend (ShareData) -> Unit)?
        get() = null

    /**
     * Any action type other than these two gets null.
     */
    final override fun getAction(params: ActionParams): ActionHandler? = when(params.actionType) {
        JGOActionType.GT_CONNECT -> JGOADGTConnect(params, this)
        JGOActionType.GT_DISCONNECT -> JGOGTDisconnectAction(this)
        else -> null
    }

    companion object {
        const val TAG = "JGOGTConnect"
    }
}
