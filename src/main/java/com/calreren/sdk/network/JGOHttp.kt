/*
 * Sends GET, POST and PUT requests through one ktor client and turns every failure, apart from
 * cancellation, into a JGONetworkError. The public entry points each choose a RequestOptions
 * preset, Accept types, an optional body and a block that reads the response. They all go through
 * the private request, which cleans the headers, keeps the in-flight count and runs the retry
 * loop. Each attempt in that loop is done by singleAttempt. The client's HttpSend interceptor
 * publishes a NetworkRequest record to networkRequests only while something is subscribed, and
 * stores that record on the request under logEntryKey.
 */
package com.calreren.sdk.network

import kotlinx.coroutines.flow.SharedFlow
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.inspector.JGOAppInspector
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.util.ObservableValue
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.observer.ResponseObserver
import io.ktor.client.plugins.plugin
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.readBytes
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMessage
import io.ktor.http.HttpMethod
import io.ktor.http.IllegalHeaderValueException
import io.ktor.http.Parameters
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.serialization.kotlinx.KotlinxSerializationConverter
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.AttributeKey
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfo
import io.ktor.util.toMap
import io.ktor.utils.io.ByteReadChannel
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject
import java.io.IOException
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * clientProvider builds the client and also decides isSocketError for failures that request cannot
 * classify itself; eventSourceFactory backs createEventSource.
 */
class JGOHttp(
    logger: JGOLogger,
    val clientProvider: HttpClientProvider,
    private val eventSourceFactory: EventSourceFactory,
) {
    /**
     * maxRetries counts the repeats after the first attempt. timeout is the first pause between
     * attempts in request's loop and doubles after each pause, so presets with zero retries never
     * wait.
     */
    open class RequestOptions(
        val maxRetries: Int,
        val timeout: Duration,
    ) {
        /**
         * This is the only preset that retries: up to 16 attempts, with pauses of 30 s, 60 s, 120
         * s and so on, the fifteenth pause being 30·2^14 s.
         */
        object TextResponse : RequestOptions(
            maxRetries = 15,
            timeout = 30.toDuration(DurationUnit.SECONDS),
        )
        object JsonResponse : RequestOptions(
            maxRetries = 0,
            timeout = defaultTimeout,
        )
        object ModelResponse : RequestOptions(
            maxRetries = 0,
            timeout = 20.toDuration(DurationUnit.SECONDS),
        )
        object RawResponse : RequestOptions(
            maxRetries = 0,
            timeout = 60.toDuration(DurationUnit.SECONDS),
        )
    }

    /**
     * singleAttempt maps each value to the matching ktor HttpMethod.
     */
    enum class Method {
        GET,
        POST,
        PUT,
    }

    companion object {
        val defaultTimeout: Duration = 30.toDuration(DurationUnit.SECONDS)
    }

    /**
     * replay = 10 lets a late subscriber see the last ten recorded requests. The extra buffer of
     * 100 lets emit return at once until the subscribers fall that far behind.
     */
    private val requestEvents = MutableSharedFlow<JGOAppInspector.NetworkRequest>(
        replay = 10,
        extraBufferCapacity = 100,
    )
    /**
     * The interceptor stores the emitted entry under this key. It is internal, so other code in
     * the module can find it on the request's attributes.
     */
    internal val logEntryKey = AttributeKey<JGOAppInspector.NetworkRequest>("RequestResponseLogEntry")

    /**
     * Number of request calls in flight: it goes up when request starts and down in its finally
     * block.
     */
    private val scope = atomic(0)

    val httpClient: HttpClient
    private val jsonConverter: KotlinxSerializationConverter
    val networkRequests: SharedFlow<JGOAppInspector.NetworkRequest>

    init {
        networkRequests = requestEvents.asSharedFlow()

        // expectSuccess = true makes ktor throw a ResponseException subclass on non-2xx statuses,
        // and the retry loop and error mapping in request depend on that.
        httpClient = clientProvider.createHttpClient { config -> with(config) {
            expectSuccess = true
            install(ContentNegotiation) {
                json(JGOJsonSerialization.json)
            }
            install(HttpTimeout, JGOHttpClientTimeouts)
            install(ResponseObserver, JGOHttpClientResponseObserver(this@JGOHttp))
        } }.apply {
            // When no one collects networkRequests, no entry is built or stored. Requests sent
            // then are missing from the replay buffer.
            plugin(HttpSend).intercept { request ->
                if (requestEvents.subscriptionCount.value <= 0) {
                    execute(request)
                } else {
                    val requestLogEntry = JGOAppInspector.NetworkRequest.from(request)
                    requestEvents.emit(requestLogEntry)
                    request.attributes.put(logEntryKey, requestLogEntry)
                    execute(request)
                }
            }
        }
        // Used only by makeRawJsonRequest to serialize the request body before the request is
        // sent.
        jsonConverter = KotlinxSerializationConverter(JGOJsonSerialization.json)
    }

    /**
     * Mirrors scope for observers. The mutex makes each update follow the counter change it came
     * from, so two racing requests cannot publish their counts out of order.
     */
    private val requestCount = ObservableValue<Int>()
    private val mutex = Mutex()

    /** Server-sent events of [url], sent with the given headers; the stream ends when the flow's collector stops. */
    fun createEventSource(url: String, headers: () -> Map<String, String>): Flow<JGOMessageEvent> =
        eventSourceFactory.createEventSource(url, headers())

    /**
     * Reads the whole body into memory. Each entry of headers becomes an Accept value, and no
     * other headers are sent.
     */
    suspend fun makeRawRequest(
        url: String,
        headers: List<ContentType>,
    ): ByteArray = request(
        options = RequestOptions.ModelResponse,
        method = Method.GET,
        url = url,
        headers = { emptyMap() },
        parameters = headers,
        block = { it.readBytes() },
    )

    /**
     * Same request as makeRawRequest, but the caller gets the body as a channel to read.
     */
    suspend fun download(
        url: String,
        stream: Boolean,
        headers: List<ContentType>,
    ): ByteReadChannel = request(
        options = RequestOptions.ModelResponse,
        method = Method.GET,
        url = url,
        headers = { emptyMap() },
        parameters = headers,
        block = { it.bodyAsChannel() },
    )

    /**
     * The body map is sent as form-urlencoded content. The callbacks run in this order on success:
     * onUpdateHeaders, then onResponse once the text is read, then decode. On any failure except
     * cancellation, onFinish gets the error before it is thrown.
     */
    suspend fun <T> makeCalrerenRequest(
        method: Method,
        url: String,
        headers: () -> Map<String, String>,
        body: () -> Map<String, String>,
        options: RequestOptions,
        decode: (String) -> T,
        onUpdateHeaders: (Map<String, String>) -> Unit,
        onResponse: () -> Unit,
        onFinish: suspend (cause: JGONetworkError) -> Unit,
    ): HttpResult<T> {
        try {
            val httpResponse = request(
                options = options,
                method = method,
                url = url,
                headers = headers,
                parameters = emptyList(),
                body = {
                    FormDataContent(
                        Parameters.build {
                            body().forEach { (key, value) -> append(key, value) }
                        }
                    )
                },
                block = { it },
            )
            // A header with values ["a", "b"] becomes "a", and a header with an empty value list
            // is left out.
            val resHeaders = httpResponse.headers.toMap()
                // drop headers without any value and keep the first value of each
                .filterValues { it.isNotEmpty() }
                .mapValues { it.value.first() }
            onUpdateHeaders(resHeaders)
            val responseBody = httpResponse.bodyAsText(Charsets.UTF_8)
            // onResponse runs before decode, so a decode failure comes after onResponse has
            // already been called and is then reported through onFinish.
            onResponse()
            return HttpResult(
                body = decode(responseBody),
                headers = httpResponse.headers,
            )
        } catch (ex: JGONetworkError) {
            // Errors already wrapped by request are passed on as they are, without a second
            // wrapper.
            onFinish(ex)
            throw ex
        } catch (ex: CancellationException) {
            // Cancellation skips onFinish, so a cancelled coroutine is not reported as a network
            // failure.
            throw ex
        } catch (ex: Throwable) {
            // This catches exceptions from decode or from the callbacks, which carry no status
            // code.
            val cause = JGONetworkError(ex, isSocketError = false, statusCode = null)
            onFinish(cause)
            throw cause
        }
    }

    suspend fun makeRawJsonRequest(
        method: Method,
        url: String,
        jsonRequest: JsonObject,
        headers: Map<String, String>
    ): JsonObject {
        // The body is serialized once here, and the same content object is handed to every
        // attempt.
        val body = jsonConverter.serialize(
            ContentType.Application.Json,
            Charsets.UTF_8,
            typeInfo<JsonObject>(),
            jsonRequest,
        )
        val jsonHeader = listOf(ContentType.Application.Json)
        return request(
            options = RequestOptions.JsonResponse,
            method = method,
            url = url,
            headers = { headers },
            parameters = jsonHeader,
            body = { body },
            block = { it.body<JsonObject>() },
        )
    }

    private suspend fun <T> request(
        options: RequestOptions,
        method: Method,
        url: String,
        headers: () -> Map<String, String>,
        parameters: List<ContentType>,
        body: () -> OutgoingContent? = { null },
        block: (suspend (HttpResponse) -> T),
    ): T {
        mutex.withLock {
            requestCount.update(scope.incrementAndGet())
        }

        // ktor rejects header values containing characters it does not accept, so each reported
        // character is removed until the value passes the check, and afterwards only tab and
        // printable ASCII characters (0x20 - 0x7e) are kept.
        val cleanHeaders = headers()
            .mapValues { (_, v) ->
                var headerValue = v
                // Each pass removes the character the check reports, so the value gets shorter
                // until it passes. For example, a failure at position 2 of "ab?cd" gives "abcd",
                // which is then checked again.
                while (true) {
                    try {
                        HttpHeaders.checkHeaderValue(headerValue)
                        break
                    } catch (e: IllegalHeaderValueException) {
                        val position = e.position
                        headerValue = headerValue.removeRange(position, position + 1)
                    }
                }
                // For example, "café" becomes "caf", and a tab is kept.
                headerValue.filter { c -> c == '\t' || (c >= ' ' && c < '\u007f') }
            }
        // The body and headers are built once and reused unchanged by every attempt.
        val requestBody = body()

        try {
            var current = 0
            var timeout = options.timeout

            // Attempts that end in a ResponseException other than a client error (4xx, which ends
            // the loop at once) are repeated up to maxRetries times, and
            // one last attempt follows, so at most maxRetries + 1 requests are sent. Any other
            // exception leaves the loop at once. With maxRetries = 0 the loop is skipped and
            // exactly one attempt is made.
            while (current < options.maxRetries) {
                try {
                    // A successful attempt returns at once; the finally block still lowers the
                    // count.
                    return singleAttempt(url, method, cleanHeaders, requestBody, parameters, block)
                } catch (ex: ClientRequestException) {
                    // a client error will not change on a repeat, so it is not retried
                    throw ex
                } catch (ex: ResponseException) {
                    // error responses are retried after a growing delay
                }

                // With TextResponse, the first three pauses are 30 s, 60 s and 120 s.
                delay(timeout)
                timeout *= 2
                current++
            }
            // The final attempt is outside the inner try, so its ResponseException goes straight
            // to the outer mapping.
            return singleAttempt(url, method, cleanHeaders, requestBody, parameters, block)
        } catch (ex: ResponseException) {
            // The HTTP status is kept, for example 503 gives statusCode = 503. A 4xx rethrown from
            // the loop also lands here, since ClientRequestException is a ResponseException.
            throw JGONetworkError(
                cause = ex,
                isSocketError = false,
                statusCode = ex.response.status.value,
            )
        } catch (ex: CancellationException) {
            // Cancellation is rethrown unwrapped, so structured concurrency still sees it.
            throw ex
        } catch (ex: IOException) {
            // I/O failures are always marked as socket errors.
            throw JGONetworkError(ex, isSocketError = true, statusCode = null)
        } catch (ex: Throwable) {
            throw JGONetworkError(
                cause = ex,
                isSocketError = clientProvider.shouldRetry(ex),
                statusCode = null,
            )
        } finally {
            // Runs on success, failure and cancellation alike, so every increment is matched by
            // exactly one decrement.
            mutex.withLock {
                requestCount.update(scope.decrementAndGet())
            }
        }
    }

    @OptIn(InternalAPI::class)
    private suspend fun <T> singleAttempt(
        url: String,
        method: Method,
        headers: Map<String, String>,
        body: OutgoingContent?,
        parameters: List<ContentType>,
        block: suspend (HttpResponse) -> T,
    ): T {
        // A fresh builder is made for each attempt, so nothing set on one attempt carries over to
        // the next.
        val httpRequestBuilder = HttpRequestBuilder().apply {
            // Each ContentType adds its own Accept header.
            parameters.forEach { accept(it) }
            url(url)
            this.method = when (method) {
                Method.GET -> HttpMethod.Get
                Method.POST -> HttpMethod.Post
                Method.PUT -> HttpMethod.Put
            }
            headers.forEach { (key, value) ->
                header(key, value)
            }
            // With no body, the request carries NullBody, typed as OutgoingContent. A given body
            // is already OutgoingContent, so no type info is set.
            if (body == null) {
                this.body = NullBody
                bodyType = typeInfo<OutgoingContent>()
            } else {
                this.body = body
                bodyType = null
            }
        }

        val response = HttpStatement(
            builder = httpRequestBuilder,
            client = httpClient,
        ).execute()
        // block decides what is read from the response, for example the bytes, a channel, the
        // whole response or parsed JSON.
        return block(response)
    }

    /**
     * Represents an HTTP result which holds the decoded [body] and the [headers] of a response
     *
     * @param body the decoded HTTP response body
     * @param headers the HTTP response headers
     */
    data class HttpResult<T>(
        val body: T,
        override val headers: Headers,
    ) : HttpMessage {
        /**
         * Prints the decoded body and the headers.
         */
        override fun toString(): String = "Response(body=$body, headers=$headers)"
    }
}
