package com.calreren.sdk.network

import io.ktor.client.utils.EmptyContent

internal object JGOHttpRequestDefaults : () -> EmptyContent {
    /**
     * Means a request with no body.
     */
    override fun invoke(): EmptyContent = EmptyContent
}
