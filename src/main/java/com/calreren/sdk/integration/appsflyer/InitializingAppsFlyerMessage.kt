/*
 * Lazily supplies the log text announcing AppsFlyer SDK initialization.
 */
package com.calreren.sdk.integration.appsflyer

object InitializingAppsFlyerMessage : Function0<String> {
    override fun invoke() = "Initializing AppsFlyer SDK"
}
