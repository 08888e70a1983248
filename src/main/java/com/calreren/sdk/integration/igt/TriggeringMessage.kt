/*
 * Embeds the listener's string form, or null, after the word Triggering.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class TriggeringMessage(
    private val event: IgtListener?
) : () -> String {
    override fun invoke(): String = "Triggering $event"
}
