/*
 * Builds a URL-encoded form body lazily: each call reads the map from the supplier and appends
 * every entry as a form parameter.
 */
package com.calreren.sdk.network

import io.ktor.client.request.forms.FormDataContent
import io.ktor.http.ParametersBuilder
import io.ktor.http.content.OutgoingContent

class JGOHttpCalrerenForm(
    private val data: () -> Map<String, String>
) : () -> OutgoingContent {
    override fun invoke(): OutgoingContent {
        val parameters = ParametersBuilder()
        data().forEach { (key, value) ->
            parameters.append(key, value)
        }
        return FormDataContent(parameters.build())
    }
}
