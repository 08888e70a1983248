package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Carries no cause; only the fixed text is reported.
 */
private object FetchSitesFailedMessage : Callback<String> {
    override fun invoke() = "Fetch sites failed"
}
