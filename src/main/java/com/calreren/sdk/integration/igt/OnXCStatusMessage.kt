/*
 * Formats three XC flags, two balances and a nullable name into one OnXCStatus text, keeping
 * constructor order; a missing name prints as null.
 */
package com.calreren.sdk.integration.igt

/** @suppress */
class OnXCStatusMessage(
    private val gameEnabled: Boolean,
    private val playerEnabled: Boolean,
    private val cancellable: Boolean,
    private val balance: Long,
    private val activeBalance: Long,
    private val name: String?
) : () -> String {
    override fun invoke(): String =
        "OnXCStatus($gameEnabled, $playerEnabled, $cancellable, $balance, $activeBalance, $name)"
}
