/*
 * Formats the ten account-status values, in constructor order, into one OnAccountStatus text;
 * nullable values print as null.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnAccountStatusMessage(
    private val status: Int?,
    private val balanceInCents: Long,
    private val creditMeterInCents: Long,
    private val playerName: String?,
    private val points: Long,
    private val sessionPoints: Long,
    private val errors: Any?,
    private val autoPlayMode: Int?,
    private val cashOutInterceptMode: Int?,
    private val version: Int?
) : () -> String {
    /**
     * Example: status 1, balance 250 and credit meter 0 give a text beginning OnAccountStatus(1,
     * 250, 0, and the other seven values follow.
     */
    override fun invoke(): String = "OnAccountStatus($status, $balanceInCents, $creditMeterInCents, $playerName, $points, $sessionPoints, $errors, $autoPlayMode, $cashOutInterceptMode, $version)"
}
