package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * desc is placed word for word after the "Fetched site" prefix.
 */
private class FetchedSiteMessage(val desc: String) : Callback<String> {
    override fun invoke() = "Fetched site: $desc"
}
