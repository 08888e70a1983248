/*
 * Formats eight transfer-status values, with amounts in cents, into one OnTransferStatus text in
 * constructor order.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnTransferStatusMessage(
    private val status: Int,
    private val balanceInCents: Long,
    private val creditMeterInCents: Long,
    private val amountInCents: Long,
    private val type: Int?,
    private val transactionId: Long,
    private val hostTransactionId: Long,
    private val location: String?
) : () -> String {
    /**
     * Only type and location are nullable, and they print as null when absent.
     */
    override fun invoke(): String =
        "OnTransferStatus($status, $balanceInCents, $creditMeterInCents, $amountInCents, $type, $transactionId, $hostTransactionId, $location)"
}
