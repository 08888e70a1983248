/*
 * Sets HTTP timeouts where only connecting is bounded, at 30 seconds (30,000 ms); whole requests
 * and socket idle gaps may last indefinitely.
 */
package com.calreren.sdk.network

import io.ktor.client.plugins.HttpTimeout
import kotlin.time.Duration.Companion.seconds

object JGOHttpClientTimeouts : (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    override fun invoke(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        config.requestTimeoutMillis = HttpTimeout.INFINITE_TIMEOUT_MS
        config.connectTimeoutMillis = 30.seconds.inWholeMilliseconds
        config.socketTimeoutMillis = HttpTimeout.INFINITE_TIMEOUT_MS
    }
}
