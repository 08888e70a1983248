/*
 * Embeds the nullable connection status in an updateStatus text, using its string form or null.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class UpdateStatusMessage(
    private val connectionStatus: IGTConnection.Companion.ConnectionStatus?
) : () -> String {
    override fun invoke(): String = "updateStatus($connectionStatus)"
}
