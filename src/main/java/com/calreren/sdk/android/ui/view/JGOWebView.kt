/*
 * A WebView that loads a host-supplied destination once it is visible and routes navigation, page
 * messages and downloads back to the app. setDestination stores a pending destination, and
 * loadDestination sends it to the PDF viewer, to postUrl, or to loadUrl with a locale header. For
 * a POST that carries headers, loadDestination arms a one-shot interceptDestination, and
 * JGOWebViewClient answers the next request itself through the SDK's Ktor client. Attaching
 * registers a network callback and a download receiver, and detaching removes them. destroy() runs
 * once; if the view is still attached, the real destroy waits for onDetachedFromWindow.
 */
package com.calreren.sdk.android.ui.view

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.calreren.sdk.box.JGOWebviewBox
import com.calreren.sdk.box.JGOWebviewBox.Destination
import com.calreren.sdk.box.applyDestination
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.ui.WebViewModel
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.charset
import io.ktor.http.contentType
import io.ktor.utils.io.jvm.javaio.toInputStream
import kotlinx.coroutines.runBlocking
import java.io.ByteArrayInputStream

class JGOWebView(context: Context) : WebView(context, null, android.R.attr.webViewStyle) {
    /**
     * Read once at construction from the default agent; the same string is sent on proxied
     * requests so the server sees one agent for both paths.
     */
    private val userAgent: String = settings.userAgentString + " SampleApp/3.2.230111"

    /**
     * Passes the host's pause and resume on to the WebView's own onPause and onResume; it is
     * removed again in destroy().
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            this@JGOWebView.onPause()
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            this@JGOWebView.onResume()
        }
    }

    init {
        setWebContentsDebuggingEnabled(false)
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.userAgentString = userAgent
        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        webChromeClient = JGOWebChromeClient()
        webViewClient = JGOWebViewClient()
        // Page scripts reach JsObject.postMessage under the name parent.
        addJavascriptInterface(JsObject(), "parent")

        setDownloadListener(DownloadStartListener(this, context))

        findLifecycleOwner().lifecycle.addObserver(lifecycleObserver)
    }

    var listener: WebViewModel? = null

    private var destroyed = false

    private var destroyDeferred = false

    /**
     * Held until the view is visible; cleared only after loadDestination has started loading it.
     */
    private var pendingDestination: Destination? = null

    /**
     * One-shot handoff: set by loadDestination and consumed by the next shouldInterceptRequest
     * call.
     */
    private var interceptDestination: Destination? = null

    /**
     * Matched by downloadReceiver: only a completed download whose id equals downloadId is opened,
     * with mimeType as the intent type.
     */
    var downloadId: Long? = null
    var mimeType: String? = null

    /**
     * The destroyed flag makes repeat calls no-ops. JavaScript and both clients are stripped first
     * so no callback reaches the listener while the blank page loads.
     */
    override fun destroy() {
        if (destroyed) {
            return
        }
        destroyed = true
        settings.javaScriptEnabled = false
        webChromeClient = null
        webViewClient = WebViewClient()
        stopLoading()
        loadUrl("about:blank")
        findLifecycleOwner().lifecycle.removeObserver(lifecycleObserver)
        // A WebView should be destroyed only after it leaves the view hierarchy, so an attached
        // view defers super.destroy() to onDetachedFromWindow.
        if (isAttachedToWindow) {
            destroyDeferred = true
        } else {
            super.destroy()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // A RuntimeException from registering the callback is swallowed so attaching still
            // finishes and the receiver is still registered.
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(),
                networkCallback,
            )
        } catch (ignored: RuntimeException) {
        }
        context.registerReceiver(
            downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (ignored: IllegalArgumentException) {
        }
        downloadReceiver?.safeUnRegisterReceiver(context)

        // Completes a destroy() that arrived while the view was attached.
        if (destroyDeferred) {
            destroyDeferred = false
            super.destroy()
        }
    }

    /**
     * onAvailable runs off the main thread, so the check is posted. It retries the pending
     * destination only while nothing has loaded yet (url is null).
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            this@JGOWebView.post {
                if (url == null) {
                    loadDestination()
                }
            }
        }
    }

    private fun BroadcastReceiver.safeUnRegisterReceiver(context: Context) {
        try {
            context.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            // Ignore duplicate un-register
        }
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives 0, which matches only if downloadId is 0.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                if (downloadId != null && id == downloadId) {
                    try {
                        val i = Intent(Intent.ACTION_VIEW)
                        val manager =
                            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        val uri: Uri? = manager.getUriForDownloadedFile(id)
                        if (uri != null) {
                            // The read grant lets the viewing app open the download manager's
                            // content URI.
                            i.setDataAndType(uri, mimeType).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            context.startActivity(i)
                        }
                    } catch (ignored: ActivityNotFoundException) { }
                }
            }
        }
    }

    private val connectivityManager: ConnectivityManager
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Making the view visible releases a destination that loadDestination held back while it was
     * hidden.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        loadDestination()
    }

    fun setDestination(destination: Destination?) {
        pendingDestination = destination
        loadDestination()
    }

    fun loadPdfViewer(url: String) {
        // Uri.encode escapes the target so its own query survives inside the viewer URL; for
        // example, "a.pdf?x=1&y=2" becomes "a.pdf%3Fx%3D1%26y%3D2".
        val html = """
            <meta name="viewport" content="width=device-width, initial-scale=1.0">
            <style type="text/css">html, body {padding:0;margin:0}</style>
            <iframe src="https://docs.google.com/gview?embedded=true&url=${Uri.encode(url)}"
              width="100%" height="100%" style="border: none;"></iframe>
            """
        settings.allowFileAccess = true
        loadData(html, "text/html", "UTF-8")
    }

    private fun loadDestination() {
        if (visibility != View.VISIBLE) {
            // paused, we will re-load when the webview is next displayed
            return
        }
        val pendingDestination = this.pendingDestination ?: return
        stopLoading()
        if (pendingDestination.url.contains(".pdf")) {
            loadPdfViewer(pendingDestination.url)
        } else if (pendingDestination.method == Destination.Method.POST) {
            // if we have custom headers, we need assistance in order to customise the
            // request
            if (pendingDestination.headers.isNotEmpty()) {
                // postUrl cannot send custom headers, so the destination is handed to
                // shouldInterceptRequest, which repeats the request with them.
                interceptDestination = pendingDestination
            }
            // A null postData posts an empty body.
            postUrl(pendingDestination.url, pendingDestination.postData?.toByteArray() ?: byteArrayOf())
        } else {
            loadUrl(
                pendingDestination.url,
                mapOf("x-locale" to JGOSDKDelegate2.getConfig().localeManager.resolveLocale().localeTag)
            )
        }
        // Clearing it stops later visibility or network triggers from loading the same destination
        // again.
        this.pendingDestination = null
    }

    inner class JGOWebViewClient : WebViewClient() {
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?,
            failingUrl: String?
        ) {
            // Skipping about:blank stops a loop, because this handler loads about:blank itself.
            if (failingUrl != "about:blank") {
                JGOSDKDelegate2.getConfig().logger.e("JGOWebView") {
                    "onReceivedError($errorCode, $description, $failingUrl)"
                }
                loadUrl("about:blank")
            }
        }

        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            // Only the first request after arming is proxied, and the field is cleared at once so
            // subresources go through the WebView. The callback runs off the UI thread, so
            // runBlocking blocks only that worker.
            val destination = interceptDestination ?: return null
            interceptDestination = null
            val (serverResponse, responseChannel) = runBlocking {
                val client = JGOSDKDelegate2.getConfig().http.httpClient
                val response = client.request {
                    headers {
                        append(
                            HttpHeaders.Accept,
                            "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8",
                        )
                    }
                    header(HttpHeaders.UserAgent, userAgent)
                    applyDestination(destination)
                }
                // The body is kept as a channel so the WebView streams it instead of reading it
                // into memory.
                Pair(response, response.bodyAsChannel())
            }
            // Cookies from the proxied response would otherwise bypass the WebView's store, so
            // each Set-Cookie is stored under the request URL.
            serverResponse.headers.getAll(HttpHeaders.SetCookie)?.forEach {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setCookie(request.url.toString(), it)
            }
            // For example, "text/html; charset=UTF-8" gives the MIME type "text/html" and the
            // encoding "UTF-8".
            return WebResourceResponse(
                serverResponse.contentType()?.withoutParameters()?.toString(),
                serverResponse.contentType()?.charset()?.toString(),
                responseChannel.toInputStream()
            ).apply {
                try {
                    // Android rejects status codes from 300 to 399 and empty reason phrases with
                    // IllegalArgumentException, so a 302 lands in the catch below.
                    setStatusCodeAndReasonPhrase(
                        serverResponse.status.value,
                        serverResponse.status.description
                    )
                } catch (e: IllegalArgumentException) {
                    when (serverResponse.status.value) {
                        HttpStatusCode.MovedPermanently.value,
                        HttpStatusCode.Found.value,
                        HttpStatusCode.SeeOther.value,
                        HttpStatusCode.TemporaryRedirect.value,
                        HttpStatusCode.PermanentRedirect.value -> {
                            val location = serverResponse.headers[HttpHeaders.Location]
                            if (!location.isNullOrBlank()) {
                                // Follow the redirect on a later cycle and answer this request
                                // with an empty response
                                view.post {
                                    // The redirect is followed as a bodyless POST on the UI
                                    // thread, and this request gets an empty HTML response.
                                    view.postUrl(location, byteArrayOf())
                                }
                                return WebResourceResponse(
                                    "text/html",
                                    "utf-8",
                                    ByteArrayInputStream(byteArrayOf())
                                )
                            }
                        }
                        else -> {
                            // For other rejected statuses the response is returned without the
                            // server's status code.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // false lets the WebView navigate and true consumes the URL; with no listener (null)
            // every navigation is consumed.
            return when (val result = listener?.loadUrl(request.url.toString())) {
                JGOWebviewBox.UrlResult.Allow -> false
                JGOWebviewBox.UrlResult.Handled -> true
                is JGOWebviewBox.UrlResult.Javascript -> {
                    view.loadUrl("javascript:${result.script}")
                    true
                }
                // A blocked URL goes to an external app if one resolves it; the URL is consumed
                // either way, so the page never loads it.
                JGOWebviewBox.UrlResult.Blocked -> {
                    val packageManager = view.context.packageManager
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    if (intent.resolveActivity(packageManager) != null) {
                        context.startActivity(intent)
                    }
                    true
                }
                null -> true
            }
        }
    }

    inner class JGOWebChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String?) { }
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Progress (0 to 100) goes to the listener unchanged.
            listener?.setProgress(newProgress)
        }
    }

    @Keep
    inner class JsObject {
        @JavascriptInterface
        fun postMessage(data: String?, origin: String?): Boolean {
            return data?.let { listener?.evaluateScript(it) }?.let {
                if (it.isNotBlank()) {
                    post {
                        evaluateJavascript("window.postMessage(JSON.stringify($it),'*');") {
                            // no need for any result
                        }
                    }
                }
                true
            } ?: true
        }
    }

    companion object {
        val HANDLED_MIME_TYPES: Set<String> = setOf("text/calendar")
    }
}
