/*
 * Formats log text naming a fetched site by its description, built only when invoked.
 */
package com.calreren.sdk.integration.zaplox


private class FetchedSiteMessage(val desc: String) : () -> String {
    override fun invoke() = "Fetched site: $desc"
}
