/*
 * Serves as the ActionHost for SG connect actions. getAction maps SG_CONNECT and SG_DISCONNECT to
 * handlers that hold this extension and returns null for any other type. The extension keeps the
 * state that callbacks and actions share: an optional logger, the adapter that does the session
 * work, and the last known BLE state. Adapter calls use null-safe access, so with no adapter
 * assigned they do nothing.
 */
package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.integration.sgconnect.JGOSGConnectAdapter.SGBLEConnectionState
import com.calreren.sdk.ui.ShareData

open class JGOSGConnectExtension : ActionHost {
    open val logger: JGOLogger? = null
    var sgConnectAdapter: JGOSGConnectAdapter? = null

    /**
     * Stays null until the first BLE state update or error; only BleStateCallback and
     * BleErrorCallback write it.
     */
    var bleConnectionState: SGBLEConnectionState? = null

    override fun getAction(params: ActionParams): ActionHandler? {
        return when (params.actionType) {
            JGOActionType.SG_CONNECT -> JGOADSGConnect(params, this)
            JGOActionType.SG_DISCONNECT -> SGDisconnectAction(this)
            else -> null
        }
    }

    override val shareAction: (suspend (ShareData) -> Unit)? = null

    fun connect(cardNumber: String) {
        logger?.d(TAG, CreateSessionMessage(cardNumber))
        sgConnectAdapter?.createSession(cardNumber)
    }

    /**
     * toString returns the lowercase value, so a string template prints "scanning" rather than
     * SCANNING.
     */
    enum class EnvVarStatusValues(val value: String)  {
        SCANNING("scanning"), INACTIVE("inactive"), CONNECTED("connected"), ERROR("error");
        override fun toString(): String {
            return value
        }
    }

    companion object {
        const val TAG = "JGOSGConnect"
    }
}
