/*
 * Describes what an inspector exposes: a tree of nodes that can report their name, grouped
 * attributes, string properties and children, plus a stream of captured network requests.
 * from(builder) snapshots a Ktor request and gives it a state flow that holds null until a
 * response is published. from(response) turns an HttpResponse into a Response. Both send raw bytes
 * through makeBody, which keeps only bodies whose content type looks like text.
 */
package com.calreren.sdk.inspector

import com.calreren.sdk.util.Timestamp
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.charset
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import io.ktor.util.toMap
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow

interface JGOAppInspector {
    /** The top of the inspected tree. */
    fun rootNode(): InspectorNode

    /** Requests the app makes while this is collected, each with its response once it arrives. */
    val networkRequests: Flow<NetworkRequest>

    interface InspectorNode {
        fun name(): String
        fun updates(): Flow<Update>

        // Three levels of named pairs, where the innermost level pairs a name with a
        // NodeAttribute.
        fun attributes(): List<Pair<String, List<Pair<String, List<Pair<String, NodeAttribute>>>>>>

        fun properties(): List<Pair<String, String>>

        fun children(): List<InspectorNode>
    }

    /**
     * The key defaults to the JGOAppInspector companion object, so attributes given no key all
     * share that one value.
     */
    class NodeAttribute(
        val value: Any?,
        val key: Any = JGOAppInspector,
        val action: (() -> Unit)? = null,
        val listener: ((String) -> Unit)? = null
    )

    class NetworkRequest(
        val url: Url,
        val method: HttpMethod,
        val headers: Map<String, List<String>>,
        val body: Body?,
        responses: MutableStateFlow<Response?>
    ) {
        data class Body(
            val contentType: ContentType?,
            val text: String
        )

        data class Response(
            val status: Int,
            val headers: Map<String, List<String>>,
            val requestTime: Timestamp,
            val responseTime: Timestamp,
            val body: Body?,
        )

        /**
         * Exposes the constructor's MutableStateFlow as a read-only Flow, so only the code that
         * created that flow can publish the response.
         */
        val responses: Flow<Response?> = responses

        companion object {
            // Content types whose bodies are captured as text
            val TEXT_CONTENT_TYPES = setOf(
                ContentType.Application.FormUrlEncoded, ContentType.Text.Any, ContentType.Application.Xml, ContentType.Application.Json
            )

            suspend fun from(builder: HttpRequestBuilder): NetworkRequest {
                return NetworkRequest(
                    url = builder.url.build(),
                    method = builder.method,
                    headers = builder.headers.build().toMap(),
                    body = builder.body.let { requestBody ->
                        if (requestBody is OutgoingContent.ByteArrayContent) {
                            // Only in-memory ByteArrayContent bodies are captured; any other
                            // content type gets a null body.
                            makeBody(requestBody.bytes(), requestBody.contentType)
                        } else {
                            null
                        }
                    },
                    responses = MutableStateFlow(null)
                )
            }

            /**
             * Reads the whole response body into memory and converts Ktor's request and response
             * dates via their millisecond timestamps.
             */
            suspend fun from(response: HttpResponse): Response {
                return Response(
                    status = response.status.value,
                    headers = response.headers.toMap(),
                    requestTime = Timestamp(response.requestTime.timestamp),
                    responseTime = Timestamp(response.responseTime.timestamp),
                    body = makeBody(
                        response.readBytes(),
                        response.contentType()
                    )
                )
            }

            suspend fun makeBody(
                bytes: ByteArray?,
                contentType: ContentType?
            ): Body? {
                // A body with no declared content type is dropped even if it holds text.
                bytes ?: return null
                contentType ?: return null
                val isText = contentType.withoutParameters().let { contentType ->
                    TEXT_CONTENT_TYPES.any { contentType.match(it) }
                }
                if (!isText) return null

                // Decodes with the charset the content type declares, falling back to UTF-8, so
                // "text/plain; charset=ISO-8859-1" is read as Latin-1.
                return Body(
                    contentType = contentType,
                    text = ByteReadChannel(bytes).readRemaining(Long.MAX_VALUE)
                        .readText(contentType.charset() ?: Charsets.UTF_8)
                )
            }
        }
    }

    /**
     * Kinds of change a node reports through updates().
     */
    enum class Update {
        NAME,
        ATTRIBUTES,
        DATA,
        CHILDREN,
        UI,
        TOGGLE,
    }

    companion object
}
