package com.calreren.gtconnect

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData

abstract class JGOGTConnectExtension : ActionHost {
    final override val shareAction: (suspend (ShareData) -> Unit)?
        get() = null

    /**
     * Handles only GT_CONNECT and GT_DISCONNECT; any other action type yields null. Final, so
     * subclasses cannot change this.
     */
    final override fun getAction(params: ActionParams): ActionHandler? = when(params.actionType) {
        JGOActionType.GT_CONNECT -> JGOADGTConnect(params, this)
        JGOActionType.GT_DISCONNECT -> JGOGTDisconnectAction(this)
        else -> null
    }
}
