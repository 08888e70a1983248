/*
 * Returns constant pending-transfer text, worded the same as the other pending-transfer suppliers.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object PointPlayTransferPendingMessage : () -> String {
    override fun invoke(): String = "Another transfer is already pending"
}
