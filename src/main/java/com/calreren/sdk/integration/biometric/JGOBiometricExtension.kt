/*
 * Routes the four biometric action types to handlers, building a new handler on every getAction
 * call and returning null for other types; it never supplies a share action, and subclasses cannot
 * override either member.
 */
package com.calreren.sdk.integration.biometric

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData

abstract class JGOBiometricExtension : ActionHost {
    /**
     * Only the biometric action types are claimed; every other type is left to the extensions after
     * this one.
     */
    final override fun getAction(params: ActionParams): ActionHandler? = when (params.actionType) {
        // Store and submit handlers receive the params, while retrieve and delete handlers are
        // built without them.
        JGOActionType.BIOMETRIC_STORE_CREDENTIALS -> BiometricExecutor(params)
        JGOActionType.BIOMETRIC_SUBMIT_CREDENTIALS -> BiometricFlowExecutor(params)
        JGOActionType.BIOMETRIC_RETRIEVE_CREDENTIALS -> JGOADBiometricRetrieveCredentials()
        JGOActionType.BIOMETRIC_DELETE_CREDENTIALS -> JGOADBiometricDeleteCredentials()
        else -> null
    }

    final override val shareAction: (suspend (ShareData) -> Unit)?
        get() = null

    companion object
}
