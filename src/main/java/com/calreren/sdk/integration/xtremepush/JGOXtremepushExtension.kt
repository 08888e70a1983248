package com.calreren.sdk.integration.xtremepush

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.ui.ShareData

/*
 * Xtremepush offers no share action and no actions; it starts from the scene globals.
 */
public abstract class JGOXtremepushExtension : ActionHost {
    public companion object

    public var apiToken: String? = null
    public abstract val logger: JGOLogger
    public abstract fun initSdk()
    public abstract fun setUser(patronId: String?)
    /**
     * Null means this extension offers no share action.
     */
    override val shareAction: (suspend (ShareData) -> Unit)? = null
    /**
     * Returns null for every params, so no action is ever handled here.
     */
    override fun getAction(params: ActionParams): ActionHandler? = null
}
