/*
 * Formats amount, type, host transaction id and reason into an OnAuthorizeTransfer text; a null
 * reason prints as null.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnAuthorizeTransferMessage(
    private val amount: Long,
    private val type: Int,
    private val hostTransactionId: Long,
    private val reason: String?
) : () -> String {
    override fun invoke(): String = "OnAuthorizeTransfer($amount, $type, $hostTransactionId, $reason)"
}
