/*
 * Runs the ZENDESK_SHOW_CHAT command with a visitor's name, email, phone, player id and tier, then
 * reads the static state of the Chat object. It checks that one chat was opened with request code
 * 819 and that the visitor's name and note were set.
 */
package com.calreren.sdk.integration.zendesk

import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.sdk.integration.run
import com.calreren.sdk.integration.startAtHome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import zendesk.chat.Chat

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOZendeskChatExtensionTest {
    @Test
    fun chatOpensForTheNamedVisitor() {
        val sdk = startAtHome()
        sdk.run("ZENDESK_SHOW_CHAT", "Ann Guest", "ann@example.com", "555-0101", "P-77", "gold")
        val visitor = Chat.visitorInfo!!
        println("zendesk: account ${Chat.accountKey}, chats ${Chat.openChats}, visitor ${visitor.name} ${visitor.email} ${visitor.note}")
        assertEquals(1 to 819, Chat.openChats to Chat.requestCode)
        // Email and phone do not appear in the note, which is built as "Player: <id>, tier:
        // <tier>" from the fourth and fifth arguments.
        assertEquals("Ann Guest" to "Player: P-77, tier: gold", visitor.name to visitor.note)
    }
}
