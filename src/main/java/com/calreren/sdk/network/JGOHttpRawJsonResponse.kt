/*
 * Decodes a response body as a JsonObject and rejects responses that declare a non-JSON type.
 */
package com.calreren.sdk.network

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.JsonObject

object JGOHttpRawJsonResponse : suspend (HttpResponse) -> JsonObject {
    override suspend fun invoke(response: HttpResponse): JsonObject {
        val headerContentType = response.contentType()
        // A missing Content-Type is accepted, and parameters are dropped, so "application/json;
        // charset=utf-8" matches while "text/html" reaches the throw.
        if (headerContentType == null || headerContentType.withoutParameters() == ContentType.Application.Json) {
            return response.call.body<JsonObject>()
        }
        // The full body text goes into the message to show what came back.
        throw RuntimeException("Expected JSON but got ${headerContentType}: ${response.bodyAsText()}")
    }
}
