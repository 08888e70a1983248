/*
 * Handles downloads started in the JGOWebView: PDFs open in the web view's PDF viewer, and any
 * other file is queued with the system DownloadManager into the public Downloads folder, carrying
 * the page's cookies and user agent. For types in HANDLED_MIME_TYPES, the download id and MIME
 * type are stored on the web view after enqueueing.
 */
package com.calreren.sdk.android.ui.view

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil

class DownloadStartListener(val webView: JGOWebView, val context: Context) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        if ("application/pdf" == mimetype) {
            webView.loadPdfViewer(url!!)
        } else {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setMimeType(mimetype)
            // Cookies stored for this URL are sent with the request, matching what the web view
            // itself would send.
            val cookies = CookieManager.getInstance().getCookie(url)
            request.addRequestHeader("cookie", cookies)
            request.addRequestHeader("User-Agent", userAgent)
            // Listed types only show progress; all others also notify on completion
            val isAppleType = mimetype in JGOWebView.HANDLED_MIME_TYPES
            request.setNotificationVisibility(if (isAppleType)
                    DownloadManager.Request.VISIBILITY_VISIBLE else
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The name comes from Content-Disposition when present, otherwise from the URL and
            // MIME type.
            val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)

            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val id = dm.enqueue(request)
            if (isAppleType) {
                webView.downloadId = id
                webView.mimeType = mimetype
            }
        }
    }
}
