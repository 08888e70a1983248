/*
 * Base class for the AppsFlyer integration that holds the dev key written by DevKeyGlobalsBinding.
 * It supplies the logger, coroutine scope and exception handler that the binding uses to launch
 * initSdk. As an action host it offers no actions and no share handler.
 */
package com.calreren.sdk.integration.appsflyer

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOLogger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import com.calreren.sdk.ui.ShareData

public abstract class JGOAppsFlyerExtension internal constructor() : ActionHost {
    public companion object

    internal var devKey: String? = null

    public final override fun getAction(params: ActionParams): ActionHandler? = null

    public final override val shareAction: (suspend (ShareData) -> Unit)? = null

    internal abstract fun initSdk()

    abstract val logger: JGOLogger
    abstract val globalScope: CoroutineScope
    abstract val logLaunchException: CoroutineExceptionHandler
}
