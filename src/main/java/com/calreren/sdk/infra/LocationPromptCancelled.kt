/*
 * Supplies the log line written when the location prompt is dismissed.
 */
package com.calreren.sdk.infra

object LocationPromptCancelled : () -> String? {
    override fun invoke() =
        "awaitHighAccuracyLocationEnabled(): User cancelled dialog"
}
