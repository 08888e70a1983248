/*
 * Stops the adapter's scan. It logs through the action context's logger and leaves the stored
 * payload as connect set it.
 */
package com.calreren.gtconnect

import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionHandler

class JGOGTDisconnectAction(private val gtca: JGOGTConnectExtension) : ActionHandler {
    override fun toString(): String = "GT_DISCONNECT"

    override suspend fun perform(context: ActionContext) {
        context.logger.d(JGOGTConnectExtension.TAG, StopScanningLog)
        gtca.adapter.stopScanning()
    }
}
