/*
 * Embeds the integer disconnect reason in an OnDisconnected text, for example OnDisconnected(3).
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnDisconnectedMessage(
    private val reason: Int
) : () -> String {
    override fun invoke(): String = "OnDisconnected($reason)"
}
