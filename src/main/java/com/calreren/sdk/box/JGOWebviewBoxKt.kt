/*
 * Configures a Ktor request from a webview destination: it sets the URL and HTTP method, attaches
 * any POST body as form-urlencoded text, then copies each destination header onto the request.
 */
package com.calreren.sdk.box

import io.ktor.client.request.setBody
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent

@Suppress("DEPRECATION")
public fun HttpRequestBuilder.applyDestination(dest: JGOWebviewBox.Destination) {
    url(dest.url)

    when (dest.method) {
        JGOWebviewBox.Destination.Method.GET -> method = HttpMethod.Get
        JGOWebviewBox.Destination.Method.POST -> {
            method = HttpMethod.Post
            val data = dest.postData
            // A POST with no postData is sent without a body, and a GET never carries one.
            if (data != null) {
                setBody(TextContent(data, ContentType.Application.FormUrlEncoded))
            }
        }
    }

    dest.headers.forEach { (key, value) ->
        headers[key] = value
    }
}
