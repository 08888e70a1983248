/*
 * Formats, only when invoked, the log text that reports the brand id and server URL used for
 * setup.
 */
package com.calreren.sdk.integration.zaplox


class BrandAndServerMessage(val brandId: String, val serverUrl: String) :
    () -> String {
    override fun invoke() =
        "Globals found. Setting up ZDK with brandId='$brandId' and serverUrl='$serverUrl'"
}
