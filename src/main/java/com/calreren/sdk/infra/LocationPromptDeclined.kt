/*
 * Supplies the log line written when the user chooses "Not now".
 */
package com.calreren.sdk.infra

object LocationPromptDeclined : () -> String? {
    override fun invoke() =
        "awaitHighAccuracyLocationEnabled(): User chose not to view location settings"
}
