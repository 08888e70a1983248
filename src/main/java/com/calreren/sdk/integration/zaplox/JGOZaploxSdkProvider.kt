/*
 * Holds the brand id and server URL and passes them to the injected setup function once both are
 * non-blank, logging the values first.
 */
package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.infra.JGOLogger

class JGOZaploxSdkProvider(
    private val logger: JGOLogger,
    private val setUp: (brandId: String, serverUrl: String) -> Unit,
) {
    internal var brandId: String? = null
    internal var serverUrl: String? = null

    /**
     * Sets up the ZDK once both brandId and serverUrl are set and not blank.
     */
    internal fun maybeInitSdk() {
        // The lock makes both values be read as one pair; a null or blank value returns early, and
        // setup runs again on each later qualifying call.
        synchronized(this) {
            val brandId = this.brandId?.takeIf { it.isNotBlank() } ?: return
            val serverUrl = this.serverUrl?.takeIf { it.isNotBlank() } ?: return

            logger.info("JGOZaplox", null, BrandAndServerMessage(brandId, serverUrl))

            setUp(brandId, serverUrl)
        }
    }

    companion object
}
