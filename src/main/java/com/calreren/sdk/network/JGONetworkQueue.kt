/*
 * Sends the SDK's POST calls (triggers, fences, reports, scenes, startup, submit, variables)
 * through one private helper that wraps JGOHttp. For each call the helper builds headers from
 * requestHeaders, assembles a string-map body with an optional session key, and turns the response
 * text into a result through a per-call parse lambda. The headers of every response are checked
 * for debug mode, a minimum app version, a server reset and a patron id, and sessionStore and
 * resetFlow are updated from them. When a request finishes, status 403 dispatches a logout action
 * and 503 shows a maintenance message.
 */
package com.calreren.sdk.network

import kotlinx.coroutines.cancelChildren
import com.calreren.sdk.property.AppConfig
import com.calreren.sdk.actiondata.JGOADLogout
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.UrlResolver
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.DeviceInfoProvider2
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.network.models.JGOFencesModel
import com.calreren.sdk.network.models.JGOSceneResponseModel
import com.calreren.sdk.network.models.JGOStartupModel
import com.calreren.sdk.network.models.JGOSubmitModel
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.persistent.PersistentSceneState
import com.calreren.sdk.persistent.SettingsStore
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.util.Subject
import com.calreren.sdk.util.observeValue
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlin.time.Duration

class JGONetworkQueue(
    private val app: AppConfig,
    private val logger: JGOLogger,
    val http: JGOHttp,
    appCycle: AppCycleObservable,
    private val sessionStore: SettingsStore,
    private val appSettings: PersistentSceneState,
    private val dialogs: JGODialogs,
    private val reports: JGOReports,
    private val urlResolver: UrlResolver,
    private val jsonSerialization: JGOJsonSerialization,
    private val platformInfo: DeviceInfoProvider2,
    private val sceneFlow: JGONetworkEventListener,
    val requestHeaders: JGONetworkHeaders
) {
    companion object

    /**
     * Emits the server's reset value whenever an "x-calreren-reset" header passes the check in the
     * header handler below.
     */
    val resetFlow = Subject<String>()

    /**
     * resetFlow is declared above this block, so it already exists when the observer receives this
     * queue.
     */
    init {
        // Observes app lifecycle changes
        appCycle.observeValue(NetworkQueueLifecycle(this))
    }

    /**
     * Only the "location" and "location-extra" entries of headers are forwarded, as x-gps-location
     * and x-location-extra; any other entries are dropped.
     */
    suspend fun makeFenceTriggerRequest(
        eventData: Map<String, String>?,
        headers: HashMap<String, String>
    ): String? {
        return makeCalrerenRequest(
            method = JGOHttp.Method.POST,
            url = urlResolver.buildUrl("trigger"),
            optionalHeaders = HashMap<String, String>().apply {
                headers["location"]?.let { put("x-gps-location", it) }
                headers["location-extra"]?.let { put("x-location-extra", it) }
            },
            optionalData = eventData,
            options = JGOHttp.RequestOptions.TextResponse
        ) { it }.body
    }

    /**
     * For beaconId 7 with enter false, the body is fence_id "7" and event "beacon_exit", plus
     * session_key if the helper adds one.
     */
    suspend fun makeBeaconTriggerRequest(beaconId: Int, enter: Boolean): String? = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = urlResolver.buildUrl("trigger"),
        optionalHeaders = null,
        optionalData = mapOf("fence_id" to beaconId.toString(), "event" to if (enter) "beacon_enter" else "beacon_exit"),
        options = JGOHttp.RequestOptions.TextResponse
    ) { it }.body

    suspend fun makeFencesRequest() = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = urlResolver.buildUrl("fences"),
        optionalHeaders = null,
        optionalData = null,
        options = JGOHttp.RequestOptions.ModelResponse
    ) {
        // A null or blank response gives null instead of a decoding error.
        if (it.isNullOrBlank()) null
        else JGOJsonSerialization.json.decodeFromString(JGOFencesModel.serializer(), it)
    }.body

    /** Cancels the requests in flight. */
    fun cancelAll() = http.httpClient.coroutineContext.cancelChildren()

    /**
     * Splits both strings on dots and fills missing parts with "0", so "2" and "2.0" compare
     * equal. A part is compared as a number when both sides parse as Long, so "1.10" is greater
     * than "1.9". Otherwise the part is compared as text, so "1.2a" is greater than "1.2". The
     * first part that differs decides the sign.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split('.')
        val pb = b.split('.')
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrElse(i) { "0" }
            val y = pb.getOrElse(i) { "0" }
            val xi = x.toLongOrNull()
            val yi = y.toLongOrNull()
            val c = if (xi != null && yi != null) xi.compareTo(yi) else x.compareTo(y)
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Headers are passed as a lambda with no api key and no extra headers, and JGOHttp decides
     * when to build them.
     */
    fun createEventSource(url: String): Flow<JGOMessageEvent> =
        http.createEventSource(url) { requestHeaders.buildHeaders(null, null) }

    /**
     * The apiKey reaches only the header builder. The response uses RawResponse options and is
     * returned unparsed.
     */
    suspend fun makeReportRequest(data: Map<String, String>?, apiKey: String?) =
        makeCalrerenRequest(
            method = JGOHttp.Method.POST,
            url = urlResolver.buildUrl("report"),
            optionalHeaders = null,
            optionalData = data,
            options = JGOHttp.RequestOptions.RawResponse,
            apiKey = apiKey
        ) { it }.body

    /**
     * The URL is built from the base URL with the scene id in the path instead of through
     * buildUrl. The body carries appId only when an override is stored.
     */
    suspend fun makeSceneRequest(sceneId: JGOSceneId) = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = "${urlResolver.getBaseUrl()}/v2/scene/${sceneId.value}",
        optionalHeaders = null,
        optionalData = appSettings.getAppIdOverride()?.let { mapOf("appId" to it.toString()) },
        options = JGOHttp.RequestOptions.JsonResponse
    ) {
        if (it.isNullOrBlank()) null
        else JGOJsonSerialization.json.decodeFromString(JGOSceneResponseModel.serializer(), it)
    }.body

    suspend fun makeStartupRequest(): JGOStartupModel = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = urlResolver.buildUrl("startup"),
        optionalHeaders = null,
        optionalData = appSettings.getAppIdOverride()?.let { mapOf("appId" to it.toString()) },
        options = JGOHttp.RequestOptions.JsonResponse
    ) {
        // A blank reply gives a default JGOStartupModel, so this call never returns null.
        if (it.isNullOrBlank()) JGOStartupModel()
        else JGOJsonSerialization.json.decodeFromString(JGOStartupModel.serializer(), it)
    }.body

    suspend fun makeSubmitRequest(
        data: Map<String, String>?,
        timeout: Duration?,
        apiKey: String?
    ) = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = when {
            // With no apiKey, the default submit URL is used unless the timeout is longer than
            // JGOHttp.defaultTimeout and no server is stored; in that case the fixed host is used.
            apiKey.isNullOrBlank() -> {
                // The elvis binds before the comparison, so a null timeout counts as 0 and never
                // takes the long-timeout branch.
                if (timeout?.compareTo(JGOHttp.defaultTimeout) ?: 0 > 0) {
                    val key = sessionStore.getServer()
                    if (key.isNullOrEmpty()) "https://server.example/v2/submit"
                    else urlResolver.buildUrl("submit")
                }
                else urlResolver.buildUrl("submit")
            }
            // An apiKey that is already an http or https URL is used as the whole URL. Any other
            // value is resolved to a base URL and given the /v2/submit path.
            apiKey.startsWith("http://") || apiKey.startsWith("https://") -> apiKey
            else -> "${urlResolver.resolveUrl(apiKey)}/v2/submit"
        },
        optionalHeaders = null,
        optionalData = data,
        options = JGOHttp.RequestOptions(0, timeout ?: JGOHttp.defaultTimeout),
        parse = {
            if (it.isNullOrBlank()) JGOSubmitModel()
            else JGOJsonSerialization.json.decodeFromString(JGOSubmitModel.serializer(), it)
        }
    ).body

    /**
     * The names are JSON-encoded into one "vars" field, so ["a","b"] is sent as the text
     * ["a","b"].
     */
    suspend fun makeVariablesRequest(params: ArrayList<String>) = makeCalrerenRequest(
        method = JGOHttp.Method.POST,
        url = urlResolver.buildUrl("variables"),
        optionalHeaders = null,
        optionalData = mapOf(
            "vars" to JGOJsonSerialization.json.encodeToString(ListSerializer(String.serializer()), params)
        ),
        options = JGOHttp.RequestOptions.ModelResponse,
        parse = { JGOJsonSerialization.parseVariables(it) }
    ).body

    /**
     * Every public request goes through here. Body and header construction are passed to JGOHttp
     * as lambdas, and parse turns the raw response text into T.
     */
    private suspend fun <T> makeCalrerenRequest(
        method: JGOHttp.Method,
        url: String,
        optionalHeaders: Map<String, String>?,
        optionalData: Map<String, String>?,
        options: JGOHttp.RequestOptions,
        apiKey: String? = null,
        parse: (String?) -> T
    ): JGOHttp.HttpResult<T> {
        return http.makeCalrerenRequest(
            method = method,
            url = url,
            headers = { requestHeaders.buildHeaders(apiKey, optionalHeaders) },
            body = {
                val body = HashMap<String, String>()
                var shouldInjectSessionKey = true
                if (!optionalData.isNullOrEmpty()) {
                    for (entry in optionalData) {
                        // dataSessionKey is never copied into the body. It only overrides the
                        // stored session key below.
                        if (entry.key == "dataSessionKey") continue
                        // Any key that contains "no_sessionkey", in any case, turns injection off
                        // and is itself left out of the body. The else branch keeps the current
                        // flag, so once it is off it stays off. For {"NO_SESSIONKEY":"1","a":"x"}
                        // the body is {a:x} with no session_key.
                        shouldInjectSessionKey = when {
                            entry.key.contains(
                                "no_sessionkey",
                                ignoreCase = true
                            ) -> false

                            else -> {
                                body[entry.key] = entry.value
                                shouldInjectSessionKey
                            }
                        }
                    }
                }

                if (shouldInjectSessionKey) {
                    val key = sessionStore.getUserSessionKey()
                    val override = optionalData?.get("dataSessionKey")
                    // An override wins even when it is empty. An empty override therefore
                    // suppresses session_key despite a stored key.
                    val finalKeyValue = override ?: key
                    // Null and empty values both leave session_key out of the body.
                    if (!finalKeyValue.isNullOrEmpty()) {
                        body["session_key"] = finalKeyValue
                    }
                }

                body
            },
            options = options,
            decode = parse,
            onUpdateHeaders = { headers ->
                val debugHeader = headers["x-calreren-debug"]
                val isDebug = !debugHeader.isNullOrEmpty() && debugHeader.toBoolean()
                sessionStore.setDebugEnabled(isDebug)

                val minAppVersion = headers["x-calreren-minimum-android-version"]
                val forceUpgradeScene = JGOSceneId.parseOrNull(headers["x-calreren-force-upgrade-scene"])
                if (
                    !minAppVersion.isNullOrEmpty() &&
                    platformInfo.buildVersion.isNotEmpty() &&
                    compareVersions(minAppVersion, platformInfo.buildVersion) > 0
                ) {
                    // This block runs only when the server minimum is greater than the build
                    // version, and both must be non-empty.
                    when {
                        // Without a parseable force-upgrade scene, nothing is stored and the
                        // listener is not called; the case is only logged.
                        forceUpgradeScene == null -> logger.debug("JGONetworkQueue", null) {
                            "Upgrade required, but force-upgrade scene is null"
                        }
                        else -> {
                            // The flag and the minimum version are stored before the listener is
                            // notified.
                            sessionStore.setForceUpgradeRequired(true)

                            logger.debug("JGONetworkQueue", null) {
                                "onForceUpgrade($minAppVersion, $forceUpgradeScene)"
                            }

                            sessionStore.setServerMinimumVersion(minAppVersion)

                            sceneFlow.onForceUpgrade(forceUpgradeScene)
                        }
                    }
                }

                // Server reset
                val resetValue = headers["x-calreren-reset"]
                if (!resetValue.isNullOrEmpty()) {
                    // The stored key and the header are compared as plain strings. A reset is
                    // emitted only when no key is stored or the header sorts after it. For
                    // example, stored "a1" with header "a2" emits, while a repeated "a1" does
                    // nothing.
                    val currentBuild = sessionStore.getLastResetKey()
                    if (currentBuild.isNullOrEmpty() ||
                        currentBuild < resetValue
                    ) {
                        reports.logInfo(JGOReportEventType.INFO, "reset from server: $resetValue")
                        // The key is saved before emitting, so the same header on later responses
                        // is ignored.
                        sessionStore.setResetKey(resetValue)
                        resetFlow.emit(resetValue)
                    }
                }

                // Patron id
                headers["x-calreren-patron-id"]?.also {
                    // An empty patron id is ignored and the saved one is kept.
                    if (it.isNotEmpty()) {
                        sessionStore.savePatronId(it)
                    }
                }
            },
            onResponse = { requestHeaders.sameDevice = true },
            onFinish = {
                when (it.statusCode) {
                    403 -> {
                        val message = "403: $url"
                        // The logout message includes the URL that was refused.
                        sceneFlow.actionQueue.dispatch(JGOADLogout(null, message))
                    }
                    503 -> {
                        // Status 503 shows a maintenance message with an OK button. Status codes
                        // other than 403 and 503 have no handling here.
                        dialogs.await(JGODialog.Message(
                            msg = "Service Unavailable.\nSorry for the inconvenience, but we're performing some maintenance at the moment. " +
                                    "Please exit the app and try again later.",
                            btnText = "OK"
                        ))
                    }
                }
            }
        )
    }
}
