package com.calreren.sdk.integration.appsflyer

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData

/**
 * The JS export name is spelled "Appsflyer", unlike the Kotlin class name.
 */
@JsName("JGOAppsflyerExtension")
public abstract class JGOAppsFlyerExtension internal constructor() : ActionHost {
    public companion object

    internal var devKey: String? = null

    /**
     * Final and null, so AppsFlyer never handles any action.
     */
    public final override fun getAction(params: ActionParams): ActionHandler? = null

    public final override val shareAction: (suspend (ShareData) -> Unit)? = null

    internal abstract fun initSdk()
}
