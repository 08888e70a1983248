/*
 * Supplies fixed log text reporting that the server URL global was not found.
 */
package com.calreren.sdk.integration.zaplox


private object MissingServerUrlMessage : () -> String {
    override fun invoke() = "Global ZAPLOX_SERVER_URL not found"
}
