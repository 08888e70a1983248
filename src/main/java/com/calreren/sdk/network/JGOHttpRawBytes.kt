/*
 * Reads the entire response body into one ByteArray, holding it all in memory.
 */
package com.calreren.sdk.network

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

object JGOHttpRawBytes : suspend (HttpResponse) -> ByteArray {
    override suspend fun invoke(response: HttpResponse): ByteArray = response.body<ByteArray>()
}
