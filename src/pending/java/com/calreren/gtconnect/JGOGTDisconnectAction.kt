package com.calreren.gtconnect

import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.infra.JGOLogger

class JGOGTDisconnectAction(private val gtca: JGOGTConnectExtension) : ActionHandler {
    /**
     * Returns the action type name, so logs show GT_DISCONNECT rather than the default class name
     * and hash.
     */
    override fun toString(): String = "GT_DISCONNECT"

    override suspend fun perform(context: ActionContext) {
        JGOLogger.d(null, "JGOGTConnect", StopScanningLog)
        // No adapter is held here, so stopping the scan always fails.
        throw NullPointerException()
    }
}
