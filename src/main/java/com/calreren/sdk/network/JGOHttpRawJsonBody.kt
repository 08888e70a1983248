/*
 * Returns the same prebuilt body on every call, never rebuilding it.
 */
package com.calreren.sdk.network

import io.ktor.http.content.OutgoingContent

class JGOHttpRawJsonBody(private val jsonBody: OutgoingContent) : () -> OutgoingContent {
    override fun invoke(): OutgoingContent = jsonBody
}
