/*
 * Starts AppsFlyer once its dev key is known. Every change of the scene globals goes through
 * DevKeyGlobalsBinding, and initSdk passes the key to the AppsFlyer SDK.
 */
package com.calreren.sdk.integration.appsflyer

import com.appsflyer.AppsFlyerLib
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.observeEach
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the AppsFlyer SDK once the APPSFLYER_DEV_KEY global is set.
 */
class JGOAppsFlyerAndroidExtension(private val context: JGOAndroidExtensionContext) : JGOAppsFlyerExtension() {
    override val logger: JGOLogger = context.base.logger
    override val globalScope: CoroutineScope = context.base.executor.backgroundScope
    /**
     * A failure that reaches this handler is logged under JGOAppsFlyer as an initialization
     * failure.
     */
    override val logLaunchException = CoroutineExceptionHandler { _, e ->
        logger.error("JGOAppsFlyer", e) { "AppsFlyer initialization failed" }
    }

    init {
        context.base.sceneGlobals.notifier.observeEach(DevKeyGlobalsBinding(this))
    }

    override fun initSdk() {
        // devKey must be set before this call. No conversion-data listener is passed.
        AppsFlyerLib.getInstance().init(devKey!!, null, context.appContext).start(context.appContext)
    }
}
