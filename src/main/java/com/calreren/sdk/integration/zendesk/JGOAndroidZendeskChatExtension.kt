/*
 * Sets up the chat SDK from the scene globals through a binding object, ends any chat when the
 * session's logged-out view emits, and starts chats from action parameters. initializeZendesk
 * throws if accountKey or appId is still null, so it must run after the binding has set both.
 */
package com.calreren.sdk.integration.zendesk

import com.calreren.sdk.actiondata.ActionParams
import com.calreren.sdk.android.ui.JGOMainActivity.Companion.ZENDESK_CHAT_REQUEST_CODE
import com.calreren.sdk.infra.JGOAndroidExtensionContext
import com.calreren.sdk.util.observeEach
import zendesk.chat.Chat

/**
 * Zendesk chat: the SDK is set up from the ZENDESK_APP_ID/ZENDESK_ACCOUNT_KEY globals; a chat is
 * opened for the visitor the action names (name, email, phone, player number, tier).
 */
class JGOAndroidZendeskChatExtension(private val context: JGOAndroidExtensionContext) : JGOZendeskChatExtension() {
    private val logger = context.base.logger

    init {
        context.base.sceneGlobals.notifier.observeEach(ZendeskConfigBinding(this))
        context.base.session.loggedOutView.observeEach {
            logger.info("JGOZendesk", null, ExitingChatsMessage)
            Chat.endChat()
        }
    }

    override fun initializeZendesk() {
        logger.info("JGOZendesk", null, InitializingZendeskMessage)
        Chat.init(context.appContext, accountKey!!, appId!!)
    }

    override suspend fun startChat(params: ActionParams) {
        // Reads action parameters 0 to 4 in order, using an empty string for any missing value.
        // Parameters 3 and 4, player number and tier, go into the visitor note.
        val (name, email, phone, playerNumber, tier) = (0..4).map { params.createValueProvider(it).getString().orEmpty() }
        logger.info("JGOZendesk", null, StartingChatMessage(name, email, phone, playerNumber, tier))
        Chat.visitorInfo = Chat.VisitorInfo(name, email, phone, "Player: $playerNumber, tier: $tier")
        Chat.startChat(context.activityInteractor.mainActivity, ZENDESK_CHAT_REQUEST_CODE)
    }
}
