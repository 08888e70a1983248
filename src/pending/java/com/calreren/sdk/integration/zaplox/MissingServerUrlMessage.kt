package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Names the exact global key that GlobalsListener reads for serverUrl.
 */
private object MissingServerUrlMessage : Callback<String> {
    override fun invoke() = "Global ZAPLOX_SERVER_URL not found"
}
