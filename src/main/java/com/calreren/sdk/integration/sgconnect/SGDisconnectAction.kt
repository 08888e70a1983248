/*
 * Handles the SG_DISCONNECT action that getAction returns; perform logs first and then asks the
 * adapter to end the session.
 */
package com.calreren.sdk.integration.sgconnect

import com.calreren.sdk.actiondata.ActionContext
import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.JGOActionType

class SGDisconnectAction(private val extension: JGOSGConnectExtension) : ActionHandler {
    /**
     * The handler's string form is just its action type name.
     */
    override fun toString(): String =
        "${JGOActionType.SG_DISCONNECT}"

    override suspend fun perform(context: ActionContext) {
        // Logging comes first, so the attempt is recorded even when no adapter is set and
        // endSession is skipped.
        extension.logger?.d(JGOSGConnectExtension.TAG, EndSessionMessage)
        extension.sgConnectAdapter?.endSession()
    }
}
