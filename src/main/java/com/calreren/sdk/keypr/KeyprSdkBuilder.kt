package com.calreren.sdk.keypr

import com.calreren.sdk.infra.JGOLogger

/**
 * Builds the SDK for an access token; refreshToken is called when the SDK needs a new one.
 */
fun interface KeyprSdkBuilder {
    fun build(logger: JGOLogger, token: String, refreshToken: () -> String): KeyprTaskSource
}
