/*
 * Formats the chat-start log line only when invoked, quoting the user's name, email, phone, player
 * number and tier in single quotes.
 */
package com.calreren.sdk.integration.zendesk

class StartingChatMessage(
    private val name: String,
    private val email: String,
    private val phone: String,
    private val playerNumber: String,
    private val tier: String
) : () -> String {
    override fun invoke(): String =
        "Starting chat, name='$name', email='$email', " +
            "phone='$phone', playerNumber='$playerNumber', tier='$tier'"
}
