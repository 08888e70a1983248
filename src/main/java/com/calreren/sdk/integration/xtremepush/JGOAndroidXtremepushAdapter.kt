/*
 * Sets up two observers at construction: GlobalsBlock watches the scene globals and PatronIdBlock
 * watches all variables. Starting the SDK and setting the user go straight to PushConnector.
 */
package com.calreren.sdk.integration.xtremepush

import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.observeEach
import ie.imobile.extremepush.PushConnector

/**
 * Starts Xtremepush from the scene globals and keeps its user the patronId variable.
 */
class JGOAndroidXtremepushAdapter(private val context: JGOAndroidExtensionContext) : JGOXtremepushExtension() {
    override val logger: JGOLogger = context.base.logger

    init {
        context.base.sceneGlobals.notifier.observeEach(GlobalsBlock(this))
        context.base.variableRepository.allVariables.observeEach(PatronIdBlock(this))
    }

    override fun initSdk() = PushConnector.start(context.appContext, ApiTokenCallback(this))

    override fun setUser(patronId: String?) = PushConnector.setUser(patronId)
}
