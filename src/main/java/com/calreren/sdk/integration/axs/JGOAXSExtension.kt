/*
 * Base class for the AXS integration that holds the client credentials filled in by
 * AxsCredentialsBinding. It leaves SDK setup and ticket display to subclasses.
 */
package com.calreren.sdk.integration.axs

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.ShareData

public abstract class JGOAXSExtension internal constructor() : ActionHost {
    internal companion object

    internal var clientId: String? = null
    internal var clientSecret: String? = null

    abstract val logger: JGOLogger

    abstract fun initSDK()

    abstract fun showTickets()

    /**
     * Only the AXS_SHOW_TICKETS action type gets a handler, which calls showTickets, and every
     * other type yields null.
     */
    public final override fun getAction(params: ActionParams): ActionHandler? = when (params.actionType) {
        JGOActionType.AXS_SHOW_TICKETS -> JGOAction { showTickets() }
        else -> null
    }

    public final override val shareAction: (suspend (ShareData) -> Unit)? = null
}
