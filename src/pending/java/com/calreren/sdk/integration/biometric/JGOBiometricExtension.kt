package com.calreren.sdk.integration.biometric

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData
import kotlin.coroutines.Continuation
import pa.ActionFunction

abstract class JGOBiometricExtension : ActionHost {
    /**
     * Final and always throws IllegalStateException, so subclasses cannot handle actions here.
     */
    final override fun getAction(params: ActionParams): ActionHandler {
        error("Unhandled action: $params")
    }

    /**
     * Final and always null, so no share action.
     */
    final override val shareAction: ActionFunction<ShareData, Continuation<in Unit>, Any>?
        get() = null

    companion object
}
