/*
 * Lazily supplies the log text when APPSFLYER_DEV_KEY is missing or blank.
 */
package com.calreren.sdk.integration.appsflyer

object MissingDevKeyMessage : Function0<String> {
    override fun invoke() = "Global APPSFLYER_DEV_KEY is not configured"
}
