/*
 * Returns constant pending-transfer text, worded the same as the cash-out and point-play variants.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object TransferAlreadyPendingMessage : () -> String {
    override fun invoke(): String = "Another transfer is already pending"
}
