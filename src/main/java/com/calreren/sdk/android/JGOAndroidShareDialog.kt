/*
 * Shares a piece of share data, either by handing a bare content URL to the system share sheet or
 * by showing a Material dialog of share choices and running the one picked. A map from choice to
 * suspend action is built once at construction. Facebook comes from the host only when it supplies
 * an action, while Twitter, email and SMS use private methods that build and launch intents on the
 * activity. shareOptions turns that map into the sorted list the dialog adapter shows. share
 * suspends with its continuation passed to the dialog's click and cancel listeners, then runs the
 * chosen action and maps the choice to a destination.
 */
package com.calreren.sdk.android

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.Html
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calreren.sdk.android.JGOSocialShareChoice.EMAIL
import com.calreren.sdk.android.JGOSocialShareChoice.FACEBOOK
import com.calreren.sdk.android.JGOSocialShareChoice.SMS
import com.calreren.sdk.android.JGOSocialShareChoice.TWITTER
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.infra.ActionHost
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.network.JGONetworkError
import com.calreren.sdk.ui.JGOShareDestination
import com.calreren.sdk.ui.ShareData as JGOShareData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLConnection
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JGOAndroidShareDialog(
    private val activity: JGOMainActivity,
    private val logger: JGOLogger,
    extension: ActionHost,
    ) {
    private val shareActions: Map<JGOSocialShareChoice, suspend (JGOShareData) -> Unit> = mutableMapOf<JGOSocialShareChoice, suspend (JGOShareData) -> Unit>().apply {
        // Facebook is added only when extension.shareAction is non-null, so without it the dialog
        // lists three options.
        extension.shareAction?.let { put(FACEBOOK, it) }
        put(TWITTER) { doShareTwitter(it) }
        put(EMAIL) { doShareEmail(it) }
        put(SMS) { doShareSms(it) }
    }

    /**
     * Built once at construction and sorted by enum ordinal, so the dialog order follows the
     * declaration order of JGOSocialShareChoice, not the map's insertion order.
     */
    val shareOptions = shareActions
        .map { ShareOption(it.key, it.value) }
        .sortedBy { it.choice.ordinal }

    suspend fun share(shareData: JGOShareData): JGOShareDestination? {
        // a bare content URL goes straight to the system share sheet
        val contentUrl = shareData.contentUrl?.takeIf {
            // The native path is taken only when contentUrl is set and all four other fields are
            // null or blank; a content URL plus a title goes to the dialog instead.
            shareData.title.isNullOrBlank() &&
            shareData.description.isNullOrBlank() &&
            shareData.twitter.isNullOrBlank() &&
            shareData.imageUrl.isNullOrBlank()
        }
        contentUrl?.let {
            logger.debug("JGOAndroidShareDialog", null) { "Using native share" }
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, contentUrl)
                type = "text/plain"
            }

            val shareIntent = Intent.createChooser(sendIntent, "Share")
            activity.startActivity(shareIntent)
            // The chooser does not report which app was picked, so the destination is UNKNOWN.
            return JGOShareDestination.UNKNOWN
        }
        // A null result means cancelled. The negative button calls dialog.cancel(), which fires
        // the cancel listener, so the Cancel button and dismissing the dialog share one path.
        val choice = suspendCoroutine<ShareOption?> {
            MaterialAlertDialogBuilder(activity)
                .setTitle("Share")
                .setOnCancelListener(ShareDialogCancelListener(it))
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                .setAdapter(ShareOptionAdapter(activity, shareOptions), ShareDialogClickListener(this, it))
                .show()
        }

        if (choice == null) {
            logger.debug("JGOAndroidShareDialog", null) { "User cancelled" }
            return null
        }

        logger.debug("JGOAndroidShareDialog", null) { "User chose ${choice.choice}" }

        // The action runs before the destination is returned, and any exception it throws
        // propagates out of share.
        choice.action(shareData)
        // With no else branch, this when compiles only because these four cases cover every
        // JGOSocialShareChoice entry.
        return when (choice.choice) {
            FACEBOOK -> JGOShareDestination.FACEBOOK
            TWITTER -> JGOShareDestination.TWITTER
            EMAIL -> JGOShareDestination.EMAIL
            SMS -> JGOShareDestination.SMS
        }
    }

    private suspend fun doShareEmail(shareData: JGOShareData) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"

        // Falls back to text/plain when no installed app handles message/rfc822.
        if (intent.resolveActivity(activity.packageManager) == null) {
            intent.type = "text/plain"
        }

        val mimeTypes = arrayOf("text/plain", "text/html")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        shareData.title?.takeIf { it.isNotEmpty() }?.let {
            intent.putExtra(Intent.EXTRA_SUBJECT, it)
        }

        // Each newline becomes a paragraph tag, so "a\nb" becomes "a<p>b" inside the body.
        val html = """<!DOCTYPE html><html><body>%s</body></html>""".format(
            (shareData.description ?: "").replace("\n", "<p>")
        )

        // The Spanned result goes into EXTRA_TEXT for plain-text clients, and the raw HTML goes
        // into EXTRA_HTML_TEXT.
        val body = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }

        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.putExtra(Intent.EXTRA_HTML_TEXT, html)

        // A null image means the email is sent without an attachment.
        val img = withContext(Dispatchers.IO) { downloadAndCacheImageForSharing(shareData.imageUrl) }
        if (img != null) {
            intent.putExtra(Intent.EXTRA_STREAM, img)
            // The receiving app needs this read grant to open the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        activity.startActivity(intent)
    }

    private suspend fun downloadAndCacheImageForSharing(url: String?): Uri? {
        if (url.isNullOrBlank()) {
            return null
        }

        val data = try {
            JGOSDKDelegate2.getConfig().http.makeRawRequest(url, listOf(io.ktor.http.ContentType.Image.Any, io.ktor.http.ContentType.Application.OctetStream))
        } catch (e: JGONetworkError) {
            return null
        }

        //save image to the cache
        val ext = data.inputStream().use { input ->
            URLConnection.guessContentTypeFromStream(input)?.let {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(it)
            }
        }
        val filename = if (ext != null) "image.$ext" else "image"

        try {
            // Every share uses the same path under cache/share, so each image replaces the
            // previous one.
            val f = File(File(activity.cacheDir, "share"), filename)
            // mkdirs creates the parent "share" directory. The following delete removes the leaf
            // directory it just made, or an older image already at that path.
            f.mkdirs()
            f.delete()
            FileOutputStream(f).use { fo -> fo.write(data) }

            //prep as uri
            return FileProvider.getUriForFile(activity, "${activity.packageName}.joingofileprovider", f)
        } catch (e: IOException) {
            // I/O errors return null quietly. Other throwables are printed and also end in null at
            // the final return.
            return null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    private fun doShareTwitter(shareData: JGOShareData) {
        val twitterIntent: Intent = Intent(Intent.ACTION_VIEW)
        val builder: Uri.Builder = Uri.parse("https://www.twitter.com/intent/tweet").buildUpon()

        var twitterText = shareData.storeUrl

        // The twitter field is preferred over title, and storeUrl is always appended after a
        // newline.
        var mainText = (shareData.twitter ?: shareData.title ?: "").trim()

        if (mainText.isNotEmpty()) {
            // This keeps text, newline and URL within 140 characters. With a 40-character URL the
            // limit is 99, so a 120-character text is cut to 96 characters, trimmed and given
            // "...", for 99 + 1 + 40 = 140. coerceAtLeast guards URLs longer than 136 characters.
            if (mainText.length > 140 - (twitterText.length + 1)) {
                mainText = mainText.substring(0, (140 - (twitterText.length + 4)).coerceAtLeast(0))
                mainText = mainText.trim() + "..."
            }
            twitterText = mainText + "\n" + twitterText
        }

        builder.appendQueryParameter("text", twitterText)
        twitterIntent.data = builder.build()
        activity.startActivity(twitterIntent)
    }

    private fun doShareSms(shareData: JGOShareData) {
        // Without telephony nothing is launched, yet share still reports SMS as the destination.
        if (!activity.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return
        }

        val title = shareData.title
        val message = shareData.description

        var body = ""
        if (title != null) {
            // The title is joined to the description by a semicolon with no space: "Hi" and "msg"
            // give "Hi;msg".
            body += "$title;"
        }

        if (message != null) {
            body += message
        }

        try {
            // smsto: with no number lets the user pick the recipient in the SMS app.
            val sendTo = Uri.parse("smsto:")
            val i = Intent(Intent.ACTION_SENDTO, sendTo)
            if (body.isNotEmpty()) {
                i.putExtra("sms_body", body)
            }
            activity.startActivity(i)
        } catch (e: android.content.ActivityNotFoundException) {
            logger.debug("JGOAndroidShareDialog", e) { "No SMS app" }
        }
    }

    /**
     * toString shows only the choice. Equality also compares the action lambda.
     */
    data class ShareOption(val choice: JGOSocialShareChoice, val action: suspend (JGOShareData) -> Unit) {
        override fun toString(): String = choice.toString()
    }

    companion object
}
