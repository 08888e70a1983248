/*
 * Copies ZENDESK_APP_ID and ZENDESK_ACCOUNT_KEY from scene globals into the extension, and calls
 * initIfFullyConfigured after each value that changed; a missing value becomes null.
 */
package com.calreren.sdk.integration.zendesk

import com.calreren.sdk.box.SceneGlobals

class ZendeskConfigBinding(private val extension: JGOZendeskChatExtension) : (SceneGlobals) -> Unit {
    override fun invoke(globals: SceneGlobals) {
        val appId = globals.getValue2("ZENDESK_APP_ID")?.toString()
        if (appId != extension.appId) {
            extension.appId = appId
            extension.initIfFullyConfigured()
        }
        // When both values differ, the first initialization check runs with the new id but the
        // previous key.
        val key = globals.getValue2("ZENDESK_ACCOUNT_KEY")?.toString()
        if (key != extension.accountKey) {
            extension.accountKey = key
            extension.initIfFullyConfigured()
        }
    }
}
