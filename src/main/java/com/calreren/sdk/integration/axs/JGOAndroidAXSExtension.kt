/*
 * Links the AXS extension to the AXS SDK. Credentials arrive through the globals binding and
 * initSDK sets up the SDK. A logout of the session also logs the user out of AXS.
 */
package com.calreren.sdk.integration.axs

import com.axs.sdk.AXSSDK
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.observeEach

/**
 * Binds the AXS extension to the AXS SDK, set up from the AXS_CLIENT_ID/AXS_CLIENT_SECRET globals.
 */
class JGOAndroidAXSExtension(private val context: JGOAndroidExtensionContext) : JGOAXSExtension() {
    override val logger: JGOLogger = context.base.logger
    /**
     * Set only by initSDK; until then showTickets only logs.
     */
    private var initialized = false

    init {
        context.base.sceneGlobals.notifier.observeEach(AxsCredentialsBinding(this))
        context.base.session.loggedOutView.observeEach {
            logger.info("JGOAXS", null, AxsLogoutMessage)
            AXSSDK.logout()
        }
    }

    /**
     * Both clientId and clientSecret must be set, or the non-null assertions throw before
     * initialized turns true.
     */
    override fun initSDK() {
        AXSSDK.init(context.appContext, clientId!!, clientSecret!!)
        initialized = true
    }

    override fun showTickets() {
        if (!initialized) {
            logger.info("JGOAXS", null, AxsNotInitializedMessage)
        } else if (AXSSDK.isUserSignedIn()) {
            logger.info("JGOAXS", null, AxsSignedInMessage)
            // Falls back to the application context when there is no main activity.
            AXSSDK.showMyTickets(context.activityInteractor.mainActivity ?: context.appContext)
        } else {
            logger.info("JGOAXS", null, AxsNotSignedInMessage)
            AXSSDK.signIn(context.activityInteractor.mainActivity ?: context.appContext, AxsSignInChangeBinding(this))
        }
    }
}
