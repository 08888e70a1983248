package com.calreren.sdk.integration.xtremepush

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData

/*
 * The Xtremepush integration is inactive: it provides no share action and no actions.
 */
public abstract class JGOXtremepushExtension : ActionHost {
    public companion object
    /**
     * Null means this extension offers no share action.
     */
    override fun getShareAction(): (suspend (ShareData) -> Unit)? = null
    /**
     * Returns null for every params, so no action is ever handled here.
     */
    override fun getAction(params: ActionParams): ActionHandler? = null
}
