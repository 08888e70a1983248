/*
 * Embeds the listener's string form, or null, after the OnEnableEvents returning prefix.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnEnableEventsReturningMessage(
    private val event: IgtListener?
) : () -> String {
    override fun invoke(): String = "OnEnableEvents(): Returning $event"
}
