/*
 * Formats four PTP flags, three point values and a nullable name into one OnPTPStatus text, in
 * constructor order.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnPTPStatusMessage(
    private val playActive: Boolean,
    private val payActive: Boolean,
    private val displayLimitExceeded: Boolean,
    private val dailyLimitExceeded: Boolean,
    private val points: Long,
    private val pointsXtraCreditValue: Long,
    private val pointsCashValue: Long,
    private val name: String?
) : () -> String {
    /**
     * Booleans print as true or false, for example OnPTPStatus(true, false, followed by the
     * remaining values.
     */
    override fun invoke(): String =
        "OnPTPStatus($playActive, $payActive, $displayLimitExceeded, $dailyLimitExceeded, $points, $pointsXtraCreditValue, $pointsCashValue, $name)"
}
