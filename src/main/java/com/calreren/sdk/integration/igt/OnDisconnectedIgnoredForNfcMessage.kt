/*
 * Embeds the disconnect reason code in text noting a Bluetooth disconnect ignored for NFC.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnDisconnectedIgnoredForNfcMessage(
    private val reason: Int
) : () -> String {
    override fun invoke(): String = "OnDisconnected($reason): Ignoring bluetooth disconnect, because we connected via NFC"
}
