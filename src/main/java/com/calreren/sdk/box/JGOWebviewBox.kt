/*
 * Exposes a web view's settings as node attributes and decides what happens to each URL the page
 * tries to open. destination evaluates url, method, postData and headers against an expression
 * context into one Destination. loadUrl runs each navigation through parse. For app-scheme links
 * it dispatches a root-scene replace or a back navigation, and it allows or blocks everything
 * else. The page can also evaluate app expressions through evaluateScript and report load progress
 * into the unbound progress attribute, and findAttribute lets bindings reach these attributes by
 * key.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.JGOADNavigateBack
import com.calreren.sdk.actiondata.JGOADReplaceRootScene
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.box.params.SceneData2
import com.calreren.sdk.network.models.JGOWebviewBoxModel
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.WebViewModel
import com.calreren.sdk.util.ValueCoercion
import java.net.URI
import java.net.URLDecoder

/**
 * Shows web content loaded from url with GET or POST. Links in the app's own scheme navigate
 * within the app instead of loading.
 */
class JGOWebviewBox(params: JGOBox.Parameters<JGOWebviewBoxModel>) : JGOBox(params), WebViewModel {
    /**
     * headers is empty, never null, when the headers attribute does not evaluate to a map.
     */
    data class Destination(
        val url: String,
        val method: Method,
        val postData: String?,
        val headers: Map<String, String>,
    ) {
        enum class Method { GET, POST }
    }

    sealed class UrlResult {
        object Allow : UrlResult()
        object Handled : UrlResult()
        object Blocked : UrlResult()
        data class Javascript(val script: String) : UrlResult()
    }

    /**
     * The result of parse: Scene for an app-scheme link with a usable sceneId, Back for the "back"
     * host, and Other for everything else, including malformed URLs.
     */
    sealed class UriCommand {
        data class Scene(val sceneId: JGOSceneId, val contentId: JGOContentId?, val smsKeyword: String?, val back: Boolean) : UriCommand()
        data class Other(val url: String) : UriCommand()
        object Back : UriCommand()
    }

    val url: JGONodeAttribute<String?, JGOBox> =
        createAttribute(params.model.url, JGONodeAttributeKey.WEBVIEWBOX_URL, JGONodeAttributeValueType.StringType, null)
    val method: JGONodeAttribute<String?, JGOBox> =
        createAttribute(params.model.method, JGONodeAttributeKey.WEBVIEWBOX_METHOD, JGONodeAttributeValueType.StringType, null)
    val postData: JGONodeAttribute<String?, JGOBox> =
        createAttribute(params.model.postData, JGONodeAttributeKey.WEBVIEWBOX_POST_DATA, JGONodeAttributeValueType.StringType, null)
    val headers: JGONodeAttribute<Any?, JGOBox> =
        createAttribute(params.model.headers, JGONodeAttributeKey.WEBVIEWBOX_HEADERS, JGONodeAttributeValueType.AnyType)
    val scheme: JGONodeAttribute<String?, JGOBox> =
        createAttribute(params.model.scheme, JGONodeAttributeKey.WEBVIEWBOX_SCHEME, JGONodeAttributeValueType.StringType, null)
    /**
     * Has no model value; only setProgress writes it as the page loads.
     */
    val progress: JGONodeAttribute<Int, JGOBox> =
        createUnboundAttribute(JGONodeAttributeKey.WEBVIEWBOX_PROGRESS, JGONodeAttributeValueType.IntType)

    /** Where the web view goes now; null without a url */
    fun destination(context: JGOExpressionContext): Destination? {
        // A null or blank url such as "  " yields no destination at all.
        val target = url.evaluate(context)?.takeIf { it.isNotBlank() } ?: return null
        // Only "post" in any case selects POST; null, "GET" or "put" all fall back to GET.
        val post = method.evaluate(context).equals("post", ignoreCase = true)
        // Any value that is not a map gives no headers; keys and values are turned into strings
        // with toString, so a null value becomes "null".
        val headerMap = (headers.evaluate(context) as? Map<*, *>)
            ?.entries?.associate { (k, v) -> k.toString() to v.toString() }
            .orEmpty()
        return Destination(
            target,
            if (post) Destination.Method.POST else Destination.Method.GET,
            postData.evaluate(context),
            headerMap
        )
    }

    /**
     * Reads scheme.value directly, without an expression context.
     */
    override fun loadUrl(url: String): UrlResult {
        val queue = params.scene.context.actionQueue
        return when (val command = parse(url, scheme.value)) {
            is UriCommand.Scene -> {
                // Builds SceneData2 from only sceneId and contentId, and sends it with cause
                // CT_WEBVIEW and this box as the source.
                queue.dispatchTyped(
                    JGOActionType.REPLACE_ROOT_SCENE,
                    JGOADReplaceRootScene(JGOCauseType.CT_WEBVIEW, SceneData2(command.sceneId, command.contentId, null, null), this)
                )
                UrlResult.Handled
            }
            UriCommand.Back -> {
                queue.dispatchTyped(JGOActionType.NAVIGATE_BACK, JGOADNavigateBack(this, JGOCauseType.CT_WEBVIEW))
                UrlResult.Handled
            }
            is UriCommand.Other -> if (command.url.startsWith("http", ignoreCase = true) ||
                command.url.startsWith("about:", ignoreCase = true)
            ) {
                UrlResult.Allow
            } else {
                UrlResult.Blocked
            }
        }
    }

    /** Evaluates an app expression sent from the page and returns its text */
    override fun evaluateScript(javaScript: String): String =
        params.scene.context.expressionParser.parse(javaScript)
            ?.evaluateAttribute(JGOExpressionContext.EMPTY, JGONodeAttributeValueType.StringType, true)
            .orEmpty()

    /**
     * The web view calls this as loading advances, and the value lands in the progress attribute
     * for bindings to read.
     */
    override fun setProgress(progress: Int) {
        this.progress.setValueFromAny(progress)
    }

    /**
     * Maps this box's own keys to its attributes and leaves every other key to JGOBox.
     */
    override fun findAttribute(attrKey: JGONodeAttributeKey): JGONodeAttribute<*, *>? = when (attrKey) {
        JGONodeAttributeKey.WEBVIEWBOX_URL -> url
        JGONodeAttributeKey.WEBVIEWBOX_METHOD -> method
        JGONodeAttributeKey.WEBVIEWBOX_POST_DATA -> postData
        JGONodeAttributeKey.WEBVIEWBOX_HEADERS -> headers
        JGONodeAttributeKey.WEBVIEWBOX_SCHEME -> scheme
        JGONodeAttributeKey.WEBVIEWBOX_PROGRESS -> progress
        else -> super.findAttribute(attrKey)
    }

    companion object {
        /**
         * Links in [scheme] ("scheme://...?sceneId=..&contentId=..&smsKeyword=..&back=1") open a
         * scene, "scheme://back" goes back; anything else is [UriCommand.Other].
         */
        fun parse(url: String, scheme: String?): UriCommand {
            // A malformed URL, for example one containing a space, makes URI throw; it is returned
            // as Other instead.
            val uri = try {
                URI(url)
            } catch (e: Exception) {
                return UriCommand.Other(url)
            }
            // With no scheme set, no link counts as an app link. The comparison ignores case, so
            // "App" matches "app".
            if (scheme == null || !scheme.equals(uri.scheme, ignoreCase = true)) return UriCommand.Other(url)
            if ("back".equals(uri.host, ignoreCase = true)) return UriCommand.Back
            // Uses the raw query, so encoded & and = inside values do not split pairs; empty
            // pieces from "&&" or a trailing & are dropped.
            val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val parts = it.split('=', limit = 2)
                // Splits on the first '=' only and decodes both sides. "a=b=c" gives a -> "b=c"
                // and "flag" gives flag -> "". When a key repeats, the last value wins.
                URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
            }
            // An app-scheme link without a sceneId that parseOrNull accepts becomes Other, and
            // loadUrl then judges it by its http/about prefix.
            val sceneId = JGOSceneId.parseOrNull(query["sceneId"]) ?: return UriCommand.Other(url)
            return UriCommand.Scene(
                sceneId,
                JGOContentId.parseOrNull(query["contentId"]),
                query["smsKeyword"],
                ValueCoercion.isTruthy(query["back"])
            )
        }
    }
}
