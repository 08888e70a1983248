/*
 * Suspendable task whose run simply calls the extension's initSdk.
 */
package com.calreren.sdk.integration.appsflyer

class ApiTokenUpdateTask(
    private val extension: JGOAppsFlyerExtension,
    private val newApiToken: String,
) {
    suspend fun run() {
        extension.initSdk()
    }
}
