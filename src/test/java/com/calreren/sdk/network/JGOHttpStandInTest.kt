/*
 * Runs JGOHttp's POST form requests against a Python content server, started as a child process on
 * a free local port for each test. post() sends one request and returns the decoded JSON body.
 * control() reads or changes the server's state through its underscore paths. The tests cover
 * fetching, what the server records of a submit, and the errors produced by a 503 answer and by a
 * server that is gone.
 */
package com.calreren.sdk.network

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.parsers.JGOJsonSerialization
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.net.URL

/** JGOHttp's form requests against the content-server stand-in (stubs/content-server). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JGOHttpStandInTest {
    /**
     * The server's child process, created by start() and destroyed by stop() after each test.
     */
    private lateinit var server: Process
    private var port = 0
    private lateinit var http: JGOHttp

    @Before
    fun start() {
        // Binding port 0 makes the OS pick a free port, which is closed at once and its number
        // handed to the script.
        port = ServerSocket(0).use { it.localPort }
        val script = File(System.getProperty("user.dir"), "stubs/content-server/server.py")
        server = ProcessBuilder("python3", script.path, port.toString()).inheritIO().start()
        // Polls up to 100 times, 50 ms apart (about 5 s), until a TCP connect succeeds; if none
        // does, the loop just ends.
        for (i in 0 until 100) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) break; Thread.sleep(50) }
        val logger = JGOLogger(null, null)
        http = JGOHttp(logger, JGOAndroidHttpClientProvider(RuntimeEnvironment.getApplication(), null), JGOOkHttpEventSourceFactory(logger))
    }

    @After
    fun stop() {
        server.destroy()
    }

    /**
     * Headers and body are supplied as lambdas, and every request carries x-uuid: test-device,
     * which the submit test looks for in the records; when a failures list is given, it collects
     * whatever onFinish passes.
     */
    private fun post(path: String, fields: Map<String, String> = emptyMap(), failures: MutableList<JGONetworkError>? = null) =
        runBlocking {
            http.makeCalrerenRequest(
                method = JGOHttp.Method.POST,
                url = "http://127.0.0.1:$port$path",
                headers = { mapOf("x-uuid" to "test-device") },
                body = { fields },
                options = JGOHttp.RequestOptions.JsonResponse,
                decode = { JGOJsonSerialization.json.parseToJsonElement(it).jsonObject },
                onUpdateHeaders = {},
                onResponse = {},
                onFinish = { failures?.add(it) },
            ).body
        }

    /**
     * With a JSON argument the call is a POST of that body, otherwise a plain GET; either way the
     * response text is returned.
     */
    private fun control(path: String, json: String = ""): String =
        (URL("http://127.0.0.1:$port$path").openConnection() as java.net.HttpURLConnection).run {
            if (json.isNotEmpty()) { requestMethod = "POST"; doOutput = true; outputStream.use { it.write(json.toByteArray()) } }
            inputStream.bufferedReader().readText()
        }

    @Test
    fun startupAndSceneAreFetched() {
        val startup = post("/v2/startup")
        val scene = post("/v2/scene/home")
        println("startup: $startup\nscene: $scene")
        assertEquals("true", startup["success"]!!.jsonPrimitive.content)
        // The startup data names the home scene, which the second request fetched by that id.
        assertEquals("home", (startup["data"] as JsonObject)["homeSceneId"]!!.jsonPrimitive.content)
        assertEquals("home", (scene["data"] as JsonObject)["id"]!!.jsonPrimitive.content)
    }

    @Test
    fun submitReachesServerWithItsFields() {
        post("/v2/submit", mapOf("email" to "a@example.com", "session_key" to "k1"))
        val records = control("/_records")
        println("records: $records")
        // /_records is checked as raw text, so the spacing after each colon must match the
        // server's JSON output.
        assertTrue(records.contains("\"email\": \"a@example.com\""))
        assertTrue(records.contains("\"x-uuid\": \"test-device\""))
    }

    @Test
    fun failingServerGivesNetworkErrors() {
        // The server is told to answer 503 for startup; the call sits in runCatching because it
        // may throw, and the error itself is taken from onFinish.
        control("/_fail", """{"status": 503, "path": "startup"}""")
        val failures = mutableListOf<JGONetworkError>()
        runCatching { post("/v2/startup", failures = failures) }
        // Killing the server and waiting for it to exit makes the next connect fail, so the next
        // call gives a socket error instead of an HTTP status.
        server.destroy()
        server.waitFor()
        runCatching { post("/v2/startup", failures = failures) }
        println("failures: $failures")
        // failures[0] comes from the 503 answer and failures[1] from the refused connection, an
        // order that follows the two calls.
        assertEquals(503, failures[0].statusCode)
        assertTrue(failures[0].isServerError)
        assertTrue(failures[1].isSocketError)
    }
}
