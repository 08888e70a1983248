/*
 * Abstract Zendesk chat action host: subclasses supply SDK setup and chat start, while appId and
 * accountKey hold the configuration. getAction maps only ZENDESK_SHOW_CHAT to a handler that runs
 * startChat with the same params, and every other action type yields null.
 */
package com.calreren.sdk.integration.zendesk

import com.calreren.sdk.actiondata.ActionHandler
import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.actiondata.JGOAction
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.ui.ShareData

abstract class JGOZendeskChatExtension : ActionHost {
    var appId: String? = null
    var accountKey: String? = null

    abstract fun initializeZendesk()

    abstract suspend fun startChat(params: ActionParams)

    // The SDK is only initialized once both the account key and the app id are set.
    fun initIfFullyConfigured() {
        val key = accountKey
        val id = appId
        // There is no guard against repeats, so each call made while both values are non-blank
        // runs initializeZendesk again.
        if (!key.isNullOrBlank() && !id.isNullOrBlank()) {
            initializeZendesk()
        }
    }

    override fun getAction(params: ActionParams): ActionHandler? {
        return when (params.actionType) {
            JGOActionType.ZENDESK_SHOW_CHAT -> {
                JGOAction {
                    startChat(params)
                }
            }
            else -> null
        }
    }

    override val shareAction: (suspend (ShareData) -> Unit)? = null

    companion object
}
