/*
 * Identity mapping from HttpResponse to itself; the body is left unread for the caller.
 */
package com.calreren.sdk.network

import io.ktor.client.statement.HttpResponse

// Passes the response through unchanged
object JGOHttpCalrerenResponse : suspend (HttpResponse) -> HttpResponse {
    override suspend fun invoke(response: HttpResponse): HttpResponse = response
}
