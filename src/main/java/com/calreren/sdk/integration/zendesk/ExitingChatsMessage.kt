/*
 * Supplies, on demand, the log text for exiting in-progress chats.
 */
package com.calreren.sdk.integration.zendesk

val ExitingChatsMessage: () -> String = { "Exiting in-progress chats, if any" }
