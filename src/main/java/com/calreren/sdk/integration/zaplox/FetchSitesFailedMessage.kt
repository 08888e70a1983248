/*
 * Supplies fixed log text, built only when invoked, saying that fetching sites failed.
 */
package com.calreren.sdk.integration.zaplox


private object FetchSitesFailedMessage : () -> String {
    override fun invoke() = "Fetch sites failed"
}
