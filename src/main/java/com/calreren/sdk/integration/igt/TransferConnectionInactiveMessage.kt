/*
 * Returns constant inactive-connection text, worded the same as the cash-out and point-play
 * variants.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object TransferConnectionInactiveMessage : () -> String {
    override fun invoke(): String = "Connection is inactive"
}
