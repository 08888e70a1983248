/*
 * Supplies fixed log text reporting that the brand id global was not found.
 */
package com.calreren.sdk.integration.zaplox


private object MissingBrandIdMessage : () -> String {
    override fun invoke() = "Global ZAPLOX_BRAND_ID not found"
}
