package com.calreren.sdk.location.beacons

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData

public abstract class JGOBeaconsExtension : ActionHost {

    public companion object

    /**
     * Final and always null, so no subclass can expose an action handler through ActionHost.
     */
    final override fun getAction(params: ActionParams): ActionHandler? = null
    /**
     * Also final and null: subclasses cannot add share handling.
     */
    final override val shareAction: (suspend (ShareData) -> Unit)? get() = null
}
