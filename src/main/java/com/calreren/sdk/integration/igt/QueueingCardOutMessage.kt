/*
 * Returns the constant text announcing card out queued for table games.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object QueueingCardOutMessage : () -> String {
    override fun invoke(): String = "Queing card out for table games..."
}
