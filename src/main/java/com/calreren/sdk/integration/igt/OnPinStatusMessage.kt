/*
 * Formats the PIN status code and transaction id into an OnPinStatus text, for example
 * OnPinStatus(0, 42).
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnPinStatusMessage(
    private val status: Int,
    private val transactionId: Long
) : () -> String {
    override fun invoke(): String = "OnPinStatus($status, $transactionId)"
}
