/*
 * Default body supplier that always returns the EmptyContent singleton, so no body is sent.
 */
package com.calreren.sdk.network

import io.ktor.client.utils.EmptyContent

object JGOHttpRequestDefaults : () -> EmptyContent {
    override fun invoke(): EmptyContent = EmptyContent
}
