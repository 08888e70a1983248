/*
 * Exposes a response body as a ByteReadChannel, so it can be streamed rather than loaded whole.
 */
package com.calreren.sdk.network

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.ByteReadChannel

object JGOHttpDownloadBody : suspend (HttpResponse) -> ByteReadChannel {
    override suspend fun invoke(response: HttpResponse): ByteReadChannel = response.bodyAsChannel()
}
