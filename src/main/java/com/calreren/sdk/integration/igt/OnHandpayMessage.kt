/*
 * Formats the handpay fields in constructor order into an OnHandpay text; a nullable amount, type
 * or games played prints null when absent.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnHandpayMessage(
    private val assetNumber: Long,
    private val amount: Long?,
    private val handpayType: Int?,
    private val level: Int,
    private val gamesPlayed: Long?
) : () -> String {
    override fun invoke(): String =
        "OnHandpay($assetNumber, $amount, $handpayType, $level, $gamesPlayed)"
}
