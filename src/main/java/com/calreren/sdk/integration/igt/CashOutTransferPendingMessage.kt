/*
 * Returns one constant pending-transfer text, the same on every invocation, holding no state.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
object CashOutTransferPendingMessage : () -> String {
    override fun invoke(): String = "Another transfer is already pending"
}
