/*
 * Lazily supplies the log text for an unchanged AppsFlyer dev key.
 */
package com.calreren.sdk.integration.appsflyer

object DevKeyUnchangedMessage : Function0<String> {
    override fun invoke() = "AppsFlyer Dev Key hasn't changed"
}
