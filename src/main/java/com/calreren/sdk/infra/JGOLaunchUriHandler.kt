/*
 * Turns launch URIs into deep-link variables, saved push targets, scene navigation and inspector
 * or preview calls. onLaunchUri first writes the link's data, query and fragment into four
 * instance variables. It then empties uriSchemeParams and refills it, or saves a push target,
 * depending on the URI scheme. While launchConfig is pending, it either navigates to the link's
 * scene or pushes a stored scene that differs from the current one. uriSchemeParams is state
 * shared by every public method: once a scene is navigated to, a marker key is added, so
 * launchScene, isPreviewPending and later navigation treat the link as handled.
 */
package com.calreren.sdk.infra

import kotlin.io.encoding.Base64
import com.calreren.sdk.property.AppConfig
import com.calreren.sdk.actiondata.JGOADReplaceRootScene
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.inspector.TextCallback
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.parsers.JGOJsonSerialization
import com.calreren.sdk.parsers.ReservedKeywords.reservedKeywords
import com.calreren.sdk.persistent.JGOSettingsRepository
import com.calreren.sdk.preview.JGOPreviewInteractor
import com.calreren.sdk.property.JGOPropertyManager

@OptIn(kotlin.io.encoding.ExperimentalEncodingApi::class)
class JGOLaunchUriHandler(
    private val logger: JGOLogger,
    private val actionQueue: JGOActionQueue,
    private val persistentStore: JGOSettingsRepository,
    private val app: AppConfig,
    private val propertyManager: JGOPropertyManager,
    val sceneRoot: JGOSceneRoot,
    variableRepository: JGOVariableRepository,
    private val json: JGOJsonSerialization,
    private val launchConfig: LifecycleState,
    private val inspector: TextCallback?,
    private val preview: JGOPreviewInteractor,
) {
    /**
     * Created once per handler; saveUriSchemeParams overwrites all four on every launch URI,
     * writing null for parts the URI lacks.
     */
    private val deepLinkVariable = variableRepository.createInstanceVariable("deepLink", JGOVariableValueType.ObjectType)
    private val deepLinkParamsVariable = variableRepository.createInstanceVariable("deepLinkParams", JGOVariableValueType.ObjectType)
    private val deepLinkFragmentVariable = variableRepository.createInstanceVariable("deepLinkFragment", JGOVariableValueType.StringType)
    private val deepLinkFragmentParamsVariable = variableRepository.createInstanceVariable("deepLinkFragmentParams", JGOVariableValueType.ObjectType)

    /**
     * Decoding invalid input throws IllegalArgumentException, which saveUriSchemeParams catches so
     * it can use the raw text instead.
     */
    private val base64Codec: Base64 = Base64.Default
    /**
     * Replaced wholesale by a URI's query in onLaunchUri, then extended with NAV_TO_SCENE_ID_KEY
     * once its scene has been dispatched.
     */
    var uriSchemeParams: MutableMap<String, String> = hashMapOf()

    /** The scene a launch URI asks for and that was not navigated to yet, or null. */
    fun launchScene(): SceneData2? = uriSchemeParams.takeUnless { it.containsKey(NAV_TO_SCENE_ID_KEY) }
        ?.get("sceneId")?.let { JGOSceneId.parseOrNull(it) }
        ?.let { SceneData2(it, JGOContentId.parseOrNull(uriSchemeParams["contentId"]), null, null) }

    /**
     * Is true only when sceneId parses, so an unparseable sceneId counts as not pending.
     */
    fun isLaunchUriPending(): Boolean = launchScene() != null

    /** True while a launch URI with an inspect target has not been navigated to. */
    fun isPreviewPending(): Boolean =
        !uriSchemeParams.containsKey(NAV_TO_SCENE_ID_KEY) && !uriSchemeParams["inspect"].isNullOrBlank()

    /** Returns `true` if we set a scene from the uri deep link */
    fun navigateToUriScheme(): Boolean {
        // A non-null result also marks the params as handled, so a second call with the same
        // params returns false.
        val sceneParams = buildSceneParamsFromUri()
        return if (sceneParams != null) {
            actionQueue.dispatch(JGOADReplaceRootScene(JGOCauseType.CT_URL_SCHEME, sceneParams))
            true
        } else {
            false
        }
    }

    /**
     * Dispatches a CT_PUSH root-scene replacement when the stored push target differs from what is
     * shown, and returns whether it did. With no stored scene it returns false. A stored keyword
     * that differs from the active property code forces a push, even for the same scene. With no
     * current scene it always pushes. Otherwise it compares template and content ids, so a
     * different content id alone is enough.
     */
    fun pushSceneIfChanged(): Boolean {
        val pendingSceneId: JGOSceneId? = persistentStore.getPendingSceneId()
        val pendingParams: String? = persistentStore.smsKeyword
        val changed: Boolean = run {
            when {
                pendingSceneId == null -> false
                // The comparison ignores case: a keyword "abc" with active code "ABC" does not
                // force a push and falls through to the scene checks.
                pendingParams != null && !pendingParams.equals(propertyManager.activePropertyCode.code, true) ->  true
                sceneRoot.currentScene == null -> true
                else -> {
                    val pendingContentId: JGOContentId? = persistentStore.getPendingContentId()
                    val current = sceneRoot.currentScene

                    current?.templateId != pendingSceneId
                            || current?.contentId != pendingContentId
                }
            }
        }

        if (changed) {
            // The ids are read from the store again rather than taken from the locals above.
            val sceneParams = SceneData2(
                persistentStore.getPendingSceneId(),
                persistentStore.getPendingContentId(), null, null,
            )
            val action = JGOADReplaceRootScene(
                causeType = JGOCauseType.CT_PUSH,
                destination = sceneParams,
                propertyName = pendingParams,
            )
            actionQueue.dispatch(action)
        }

        return changed
    }

    /**
     * Order matters: deep-link variables, then the scheme-specific params, then navigation, then
     * inspector and preview.
     */
    internal fun onLaunchUri(uri: JGOUri?) {
        logger.debug(TAG) { "onLaunchUri($uri)" }
        logger.debug(TAG) { "saveUriSchemeParams($uri)" }
        // This runs before the params reset and also for a null uri, which sets all four deep-link
        // variables to null; reserved query keys are left out of deepLinkParams.
        saveUriSchemeParams(
            data = uri?.query?.get("data"),
            fragment = uri?.fragment,
            params = uri?.query?.filterKeys { it !in reservedKeywords },
        )
        // Cleared so a previous link's params and handled marker do not survive; notification and
        // unmatched URIs leave the map empty.
        uriSchemeParams.clear()

        when {
            uri == null -> {}
            uri.scheme == "notification" -> {
                // We want to push to a certain scene.
                val q = uri.query
                val sceneId = JGOSceneId.parseOrNull(q["sceneId"])
                val contentId = JGOContentId.parseOrNull(q["contentId"])
                val smsKeyword = q["smsKeyword"]
                // Both ids must parse before anything is saved; the keyword may be null.
                val hasAllDetails = sceneId != null && contentId != null
                if (hasAllDetails) {
                    persistentStore.saveState(sceneId, contentId, smsKeyword)
                }
            }
            // This branch comes after the notification check, so a notification URI never fills
            // uriSchemeParams; the scheme match ignores case.
            uri.scheme.equals(app.appProperty.scheme, ignoreCase = true) -> {
                logger.verbose(TAG) { "... Casino URI with params: ${uri.query}" }
                uriSchemeParams = uri.query.toMutableMap()
            }
            // Covers any other scheme, such as https, as long as the query is non-empty.
            uri.query.isNotEmpty() -> {
                logger.verbose(TAG) { "... Casino HTTP URI with params: ${uri.query}" }
                uriSchemeParams = uri.query.toMutableMap()
            }
            else -> logger.verbose(TAG) { "... No parameters found on deep link" }
        }

        // Navigation happens here only while the running app shows its root scene (JGOLifecycle);
        // before that, the root-scene renderer follows the link, in the same order.
        if (launchConfig.isPending && !navigateToUriScheme()) {
            // Runs only when launch is pending and the URI produced no scene; when not pending,
            // neither step runs.
            pushSceneIfChanged()
        }

        // Receives the inspect value only when it is non-blank.
        if (inspector != null && uri != null) {
            val target = uri.query["inspect"]?.takeIf { it.isNotBlank() }
            if (target != null) {
                inspector.accept(target)
            }
        }

        // An inspect link that carries a scene in data previews it as that template.
        if (uri != null) preview.onPreviewLink(uri.query["inspect"], uri.query["data"])
    }

    /**
     * Decodes data as base64 UTF-8 when possible and parses the result as a JSON object.
     */
    private fun saveUriSchemeParams(data: String?, fragment: String?, params: Map<String, String>?) {
        val dataJson = data?.let {
            // The value may be base64-encoded; the raw text is used when it isn't
            val decoded = try {
                base64Codec.decode(it).let { bytes -> String(bytes, 0, bytes.size, Charsets.UTF_8) }
            } catch (e: IllegalArgumentException) {
                it
            }
            json.parseJsonObject(decoded)
        }

        // A blank fragment becomes null, and a missing "#" is added, so "a=1" becomes "#a=1".
        val fragmentString = fragment
            ?.takeIf { it.isNotBlank() }
            ?.let { if (!it.startsWith("#")) "#$it" else it }

        deepLinkVariable.updateValue(dataJson, true)
        deepLinkParamsVariable.updateValue(params, true)

        // Both "#!" and "#" are stripped before parsing, so "#!x=1&y=2" passes "x=1&y=2"; a null
        // fragment passes null.
        val fragmentParams = parseQueryString(fragmentString?.removePrefix("#!")?.removePrefix("#"))

        deepLinkFragmentVariable.updateValue(fragmentString, true)
        deepLinkFragmentParamsVariable.updateValue(fragmentParams, true)
    }

    /**
     * A scene is built only for non-empty, unhandled params whose raw sceneId differs from the
     * current template id. For example, sceneId "home" while "home" is shown gives null and leaves
     * the params unmarked.
     */
    private fun buildSceneParamsFromUri(): SceneData2? {
        val uriSceneChangeRequired = run {
            val uriSceneId = uriSchemeParams.takeIf { it.isNotEmpty() }
                ?.takeUnless { it.containsKey(NAV_TO_SCENE_ID_KEY) }
                ?.get("sceneId")
            uriSceneId != null && uriSceneId != sceneRoot.currentScene?.templateId?.value
        }

        val newSceneParams = when {
            uriSceneChangeRequired -> SceneData2(
                JGOSceneId.parseOrNull(uriSchemeParams["sceneId"]),
                JGOContentId.parseOrNull(uriSchemeParams["contentId"]), null, null
            )
            else -> null
        }

        // Mark the deep link scene as handled so it is not navigated to again
        newSceneParams?.let {
            // Any value works, because only the key's presence is checked.
            uriSchemeParams[NAV_TO_SCENE_ID_KEY] = "true"
        }

        return newSceneParams
    }

    companion object {
        private const val TAG = "JGOLaunchUriHandler"
        /**
         * This key lives in the same map as the query params, so a URI carrying it is treated as
         * already navigated.
         */
        private const val NAV_TO_SCENE_ID_KEY: String = "has_navto_sceneid"
    }
}
