package com.calreren.sdk.integration.zaplox

class JGOZaploxSdkProvider {
    internal var brandId: String? = null
    internal var serverUrl: String? = null

    /**
     * Sets up the ZDK once both brandId and serverUrl are set and not blank.
     */
    internal fun maybeInitSdk() {
        synchronized(this) {
            // Null, empty or whitespace-only values return early, so setup waits for both values.
            val brandId = this.brandId?.takeIf { it.isNotBlank() } ?: return
            val serverUrl = this.serverUrl?.takeIf { it.isNotBlank() } ?: return

            BrandAndServerMessage(brandId, serverUrl)

            TODO()
        }
    }

    companion object
}
