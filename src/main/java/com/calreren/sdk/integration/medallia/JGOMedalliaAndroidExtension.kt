package com.calreren.sdk.integration.medallia

import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.observeEach
import com.medallia.digital.mobilesdk.MedalliaDigital
import kotlinx.coroutines.CoroutineScope

/**
 * Binds the Medallia extension to the Medallia SDK, set up from the scene globals.
 */
class JGOMedalliaAndroidExtension(private val context: JGOAndroidExtensionContext) : JGOMedalliaExtension() {
    override val logger: JGOLogger = context.base.logger
    override val scope: CoroutineScope = context.base.executor.backgroundScope
    private var initialized = false

    init {
        context.base.sceneGlobals.notifier.observeEach(SceneGlobalsHandler(this))
    }

    override suspend fun initialize() {
        MedalliaDigital.init(context.appContext, ApiTokenProvider(this))
        initialized = true
    }

    // Runs under the lock initialization holds, so a form shown before the token came fails.
    override suspend fun awaitInitialization() = check(initialized) { "Medallia SDK not initialized" }

    override suspend fun showForm(formId: String) = MedalliaDigital.showForm(formId)

    override fun setCustomParameters(params: Map<String, Any>) = MedalliaDigital.setCustomParameters(params)
}
