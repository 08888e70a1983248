package com.calreren.sdk.integration.zaplox

import pa.Callback

/**
 * Names the exact global key that GlobalsListener reads for brandId.
 */
private object MissingBrandIdMessage : Callback<String> {
    override fun invoke() = "Global ZAPLOX_BRAND_ID not found"
}
