/*
 * Turns each ExternalAction into an Android intent or platform call and reports through a Boolean
 * whether it started. launch dispatches on the action type. Most branches build an intent and pass
 * it to tryLaunch, which starts it from appDelegate.mainActivity and gives false when there is no
 * activity or nothing can handle the intent. Downloads given as a data URI or a file: URI go
 * through saveFile, which writes into the public Downloads folder and then shows a notification
 * or, when notifications are off, a dialog. Other downloads are queued with DownloadManager.
 */
package com.calreren.sdk.android

import android.app.Application
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.EXTRA_INITIAL_INTENTS
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.CalendarContract.EXTRA_EVENT_BEGIN_TIME
import android.provider.CalendarContract.EXTRA_EVENT_END_TIME
import android.provider.CalendarContract.Events
import android.provider.MediaStore
import android.provider.Settings
import android.webkit.MimeTypeMap

import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationCompat
import androidx.core.graphics.ColorUtils
import androidx.core.net.toUri

import com.anggrayudi.storage.file.PublicDirectory
import com.anggrayudi.storage.file.makeFile
import com.anggrayudi.storage.media.MediaType
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.IntentLauncher
import com.calreren.sdk.R
import com.calreren.sdk.android.notifications.NotificationRegistry
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.infra.JGOAndroidActivityInteractor
import com.calreren.sdk.infra.JGOAndroidPermissionPrompts
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.DataUri
import com.calreren.sdk.util.HexColor

import io.ktor.http.ParametersBuilder
import io.ktor.http.formUrlEncode

import java.io.File
import java.net.URI

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import okio.Path.Companion.toPath

/**
 * Needs appDelegate.mainActivity to be set for anything that starts an activity; appContext is
 * used only for system services, package queries and storage.
 */
public class JGOAndroidIntentLauncher(
    public val appDelegate: JGOAndroidActivityInteractor,
    public val appContext: Application,
    public val logger: JGOLogger,
    public val notificationManager: NotificationRegistry,
) : IntentLauncher {
    /**
     * Returns false when nothing could handle the action or there was no main activity to launch
     * from. In the Uri branch an ActivityNotFoundException is thrown outside tryLaunch, so it
     * leaves this method instead of becoming false.
     */
    @Suppress("ThrowsCount")
    override suspend fun launch(action: ExternalAction): Boolean {
        return when (action) {
            is ExternalAction.Sms -> {
                val rawRecipient = action.recipient
                val rawMessageContent = action.message
                // Adds the smsto: scheme only when missing, so "smsto:123" and "123" both become
                // "smsto:123".
                val recipientWithSchema = if (rawRecipient.startsWith("smsto:")) {
                    rawRecipient
                } else {
                    ("smsto:" + rawRecipient)
                }
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(recipientWithSchema))
                // The sms_body extra is added only for a non-empty message, so the messaging app
                // opens with an empty draft otherwise.
                if (rawMessageContent.isNullOrEmpty().not()) {
                    intent.putExtra("sms_body", rawMessageContent)
                }
                tryLaunch(intent)
            }

            is ExternalAction.Dial -> {
                val phoneNumber = action.tel
                // Same prefix rule as SMS: "555" becomes "tel:555". ACTION_DIAL only fills the
                // dialer and does not place the call.
                val normalized = if (phoneNumber.startsWith("tel:")) {
                    phoneNumber
                } else {
                    "tel:$phoneNumber"
                }
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(normalized))
                tryLaunch(intent)
            }

            is ExternalAction.Uri -> {
                val uri = action.uri
                val toolbarColor = action.toolbarColor
                // With no toolbar colour the URI opens in an external app. With a colour it opens
                // in a Custom Tab themed from that colour.
                if (toolbarColor == null) {
                    // NEW_TASK lets the target app open in its own task rather than on top of this
                    // activity's stack.
                    var intent = Intent(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(uri.toUri())
              // For URIs containing this host, the handlers are resolved by hand so that the
              // package checked below is never offered.
              if (uri.contains("resort.links.example")) {
              val pm = appContext.packageManager

              val intents = ArrayList<Intent>()
              val extraPackageNames = ArrayList<String>()
              // Builds one package-pinned copy of the view intent for every resolving app except
              // the excluded package. Both lists stay in the same order.
              pm.queryIntentActivities(intent, 0).forEach { resolveInfo ->
                val packageName = resolveInfo.activityInfo.packageName
                if (packageName == "com.example.resortgames") {
                              return@forEach // exclude this one
                          }
                val newIntent = Intent(intent)
                newIntent.setPackage(packageName)
                intents.add(newIntent)
                extraPackageNames.add(packageName)
              }
              // If the excluded package was the only handler, this exception escapes launch,
              // because it is thrown outside tryLaunch.
              if (intents.isEmpty()) {
                          throw ActivityNotFoundException()
                      }
              // A default handler is used directly only if it survived the filter. If the default
              // was the excluded package, or there was none, the code falls through to the
              // single-intent or chooser cases.
              val bestResolve = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
              if (bestResolve != null && extraPackageNames.contains(bestResolve.activityInfo.packageName)) {
                  intent = Intent(intent)
                      .setPackage(bestResolve.activityInfo.packageName)
              } else if (intents.size == 1) {
                          intent = intents.first()
                      } else {
                          // The first pinned intent becomes the chooser's main target and the rest
                          // go in EXTRA_INITIAL_INTENTS. With three handlers, one is the target
                          // and two are extras.
                          intent = Intent.createChooser(intents.removeAt(0), "Open with...")
                              .putExtra(EXTRA_INITIAL_INTENTS, intents.toTypedArray<Parcelable>())
                      }
              }
            tryLaunch(intent)
                } else {
                    // Without a main activity the Custom Tab cannot start, so the branch returns
                    // false.
                    appDelegate.mainActivity?.let { activity ->
                        val colorInt = toolbarColor.toColorInt()
                        // A luminance above 0.5 is treated as a light toolbar. For example, white
                        // (luminance 1.0) picks COLOR_SCHEME_LIGHT and black (0.0) picks
                        // COLOR_SCHEME_DARK.
                        val colorScheme = if (ColorUtils.calculateLuminance(colorInt) > 0.5) {
                            CustomTabsIntent.COLOR_SCHEME_LIGHT
                        } else {
                            CustomTabsIntent.COLOR_SCHEME_DARK
                        }

                        // The navigation bar colour follows the same luminance test:
                        // CommonTimes.third for light toolbars, CommonTimes.second for dark ones.
                        val toolbarSecondaryColor = if (ColorUtils.calculateLuminance(colorInt) > 0.5) {
                            CommonTimes.third
                        } else {
                            CommonTimes.second
                        }.toColorInt()
                        val colorParams = CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(colorInt)
                            .setNavigationBarColor(toolbarSecondaryColor)
                            .build()

                        // The title is hidden, the URL bar stays visible while scrolling, and the
                        // share action is turned off.
                        val customTabsIntent = CustomTabsIntent.Builder()
                            .setColorScheme(colorScheme)
                            .setDefaultColorSchemeParams(colorParams)
                            .setShowTitle(false)
                            .setUrlBarHidingEnabled(false)
                            .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                            .build()
                        customTabsIntent.launchUrl(activity, uri.toUri())
                    } ?: return false
                    true
                }
            }

            is ExternalAction.Email -> {
                val rawEmail = action.mailto
                val emailMessage = action.mailMessage
                val emailSubject = action.mailSubject

                val baseIntent = Intent(Intent.ACTION_SENDTO)

                val mailtoUri = if (rawEmail.startsWith("mailto:")) {
                    rawEmail
                } else {
                    "mailto:$rawEmail"
                }

                // Subject and body are added only when not blank. If neither is present, the bare
                // mailto URI is used with no trailing "?".
                val params = ParametersBuilder()
                if (emailSubject.isNullOrBlank() == false) {
                    params["subject"] = emailSubject
                }
                if (emailMessage.isNullOrBlank() == false) {
                    params["body"] = emailMessage
                }
                val paramString = params.build()
                // formUrlEncode writes spaces as "+". Swapping that for "%20" makes a subject of
                // "Hi there" come out as "subject=Hi%20there".
                val uri = if (!paramString.isEmpty()) {
                    "$mailtoUri?${paramString.formUrlEncode().replace("+", "%20")}"
                } else {
                    mailtoUri
                }

                // The chooser lets the user pick a mail app. tryLaunch still returns false if no
                // activity can handle it.
                val chooser = Intent.createChooser(baseIntent.setData(uri.toUri()), "Send email")
                tryLaunch(chooser)
            }

            is ExternalAction.AddToCalendar -> {
                // Times come from the instants' value fields. Location, URL and notes are added
                // only when not blank.
                val intent = Intent(Intent.ACTION_INSERT)
                    .setData(Events.CONTENT_URI)
                    .putExtra(Events.TITLE, action.title)
                    .putExtra(EXTRA_EVENT_BEGIN_TIME, action.startInstant.value)
                    .putExtra(EXTRA_EVENT_END_TIME, action.endInstant.value)
                    .putExtra(Events.ALL_DAY, action.isAllDay)
                    .putExtra(Events.HAS_ALARM, action.alarm)
                if (action.location.isNullOrBlank() == false) {
                    intent.putExtra(Events.EVENT_LOCATION, action.location)
                }
                if (action.url.isNullOrBlank() == false) {
                    @Suppress("DEPRECATION")
                    intent.putExtra(Events.CUSTOM_APP_URI, action.url)
                }
                if (action.notes.isNullOrBlank() == false) {
                    intent.putExtra(Events.DESCRIPTION, action.notes)
                }

                // If no app takes ACTION_INSERT, the same intent with all its extras is retried as
                // ACTION_EDIT.
                if (tryLaunch(intent)) {
                    true
                } else {
                    intent.setAction(Intent.ACTION_EDIT)
                    tryLaunch(intent)
                }
            }

            is ExternalAction.Map -> {
                val builder = Uri.Builder().scheme("geo")
                val query = action.query
                val lat = action.lat
                val lng = action.lng
                val zoom = action.zoom
                // Without a query, the coordinates go in the geo authority, with a missing part
                // written as 0: lat 1.5 and lng null give "1.5,0".
                if (query.isNullOrBlank()) {
                    builder.authority("${lat ?: 0},${lng ?: 0}")
                } else {
                    builder.authority("0,0")
                    // With a query and both coordinates, the q value becomes a labelled point: lat
                    // 1.5, lng 2.5 and query "Cafe" give "1.5,2.5(Cafe)". The authority stays
                    // "0,0".
                    if (lat != null && lng != null) {
                        builder.appendQueryParameter("q", "$lat,$lng($query)")
                    } else {
                        builder.appendQueryParameter("q", query)
                    }
                }
                // The zoom is passed through unchanged as the z parameter.
                if (zoom != null) {
                    builder.appendQueryParameter("z", zoom.toString())
                }
                val uri = builder.build()
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // If no app handles geo:, the code falls back to a web maps search URL.
                // Coordinates win over the text query there, and zoom is carried over.
                if (tryLaunch(intent)) {
                    true
                } else {
                    // try again with a more generic maps url
                    val builder = "https://www.google.com/maps/search/?api=1"
                        .toUri()
                        .buildUpon()
                    if (lat != null && lng != null) {
                        builder.appendQueryParameter("query", "$lat,$lng")
                    } else {
                        builder.appendQueryParameter("query", query)
                    }
                    if (zoom != null) {
                        builder.appendQueryParameter("zoom", zoom.toString())
                    }
                    val uri = builder.build()
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    tryLaunch(intent)
                }
            }

            // Opens this app's own details page in system settings, found by its package name.
            ExternalAction.OpenAppSettings -> {
                tryLaunch(
                    Intent().apply {
                        this.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", appContext.packageName, null)
                    },
                )
            }

            ExternalAction.RequestAppReview -> {
                inAppReview()
            }

            is ExternalAction.Download -> {
                // Only the last path segment of the given filename is kept, so "a/b/report.pdf" is
                // saved as "report.pdf".
                val downloadName = File(action.filename).name
                // Three sources are handled: inline data URIs are decoded and saved directly,
                // file: URIs are read from disk, and any other URI is handed to DownloadManager.
                val dataUri = DataUri.parse(action.uri)
                if (dataUri != null) {
                    saveFile(
                        bytes = dataUri.data,
                        contentType = dataUri.mimeType,
                        filename = downloadName,
                    )
                } else {
                    // The whole file is read into memory before saving.
                    if (action.uri.startsWith("file:")) {
                        val path = URI(action.uri).path
                        val osPath = path.toPath()
                        val bytes = okio.FileSystem.SYSTEM.read(osPath) { readByteArray() }
                        // The MIME type comes from the lower-cased extension. If there is no
                        // extension, or it has no known type, application/octet-stream is used.
                        val fileExtension: String? = MimeTypeMap.getFileExtensionFromUrl(osPath.toString())
                        val contentType: String = (
                            fileExtension?.lowercase()
                                ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
                                ?: "application/octet-stream"
                            )
                        saveFile(bytes, contentType, downloadName)
                    } else {
                        // The system download goes to the public Downloads folder under the
                        // cleaned name and shows a notification when it finishes.
                        val request = DownloadManager.Request(action.uri.toUri())
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadName)
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                        val downloadManager = appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        logger.info(TAG, null) { "Downloading ${action.uri} to $downloadName" }
                        downloadManager.enqueue(request)
                        // Returns true as soon as the request is queued; the outcome of the
                        // download itself is not awaited.
                        true
                    }
                }
            }
        }
    }

    /**
     * Asks for review info first and only then checks for an activity, so the request is made even
     * when the launch cannot happen. The true result only means the review flow was launched.
     */
    public suspend fun inAppReview(): Boolean {
        val reviewManager = ReviewManagerFactory.create(appContext)
        val reviewInfo = reviewManager.requestReview()
        val activity = appDelegate.mainActivity
        return if (activity == null) {
            logger.debug(TAG, null) { "inAppReview(): Launch failed, no main activity" }
            false
        } else {
            logger.debug(TAG, null) { "inAppReview(): Launching in-app review" }
            reviewManager.launchReview(activity, reviewInfo)
            true
        }
    }

    /**
     * Finds a free name in Downloads, creates the file, writes all the bytes, then tells the user.
     * Returns false only if the file or its output stream cannot be created.
     */
    public suspend fun saveFile(
        bytes: ByteArray,
        contentType: String,
        filename: String,
    ): Boolean {
        var filenameToUse = filename
        val mediaType = MediaType.DOWNLOADS
        // The dot position comes from the original name, so each counter replaces the previous one
        // rather than stacking: "report.pdf" tries "report-1.pdf", then "report-2.pdf". A name
        // without a dot, such as "notes", tries "notes-1".
        val lastIndex = filename.lastIndexOf(".")
        var index = 1
        // Append a counter to the name until no download with that name exists
        while (true) {
            // Before Android Q, a name counts as taken when a readable file with it exists in the
            // public Downloads directory.
            val file = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                File(PublicDirectory.DOWNLOADS.file, filenameToUse).takeIf {
                    it.isFile && it.canRead()
                }?.let { com.anggrayudi.storage.media.MediaFile(appContext, it) }
            } else {
                // From Android Q on, a name counts as taken when the MediaStore downloads
                // collection has a row whose DISPLAY_NAME matches it and whose ID resolves to a
                // media file.
                mediaType.readUri?.let { readUri ->
                    appContext.contentResolver.query(
                        readUri,
                        arrayOf(MediaStore.MediaColumns._ID),
                        MediaStore.MediaColumns.DISPLAY_NAME + " = ?",
                        arrayOf(filenameToUse),
                        null,
                    )?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                                .takeIf { columnIndex -> columnIndex != -1 }
                                ?.let { columnIndex -> cursor.getString(columnIndex) }
                                ?.let { id ->
                                    com.anggrayudi.storage.media.MediaStoreCompat.fromMediaId(appContext, mediaType, id)
                                }
                        } else {
                            null
                        }
                    }
                }
            }
            // The loop ends at the first name that no existing download uses.
            if (file == null) {
                break
            }
            if (lastIndex >= 0) {
                filenameToUse = "${filename.substring(0, lastIndex)}-$index${filename.substring(lastIndex)}"
            } else {
                filenameToUse = "$filename-$index"
            }
            index++
        }

        // The file is created with the chosen name and MIME type.
        val mediaInfo = com.anggrayudi.storage.media.FileDescription(filenameToUse, "", contentType)
        val downloadsFolder = com.anggrayudi.storage.file.DocumentFileCompat.fromPublicFolder(appContext, PublicDirectory.DOWNLOADS, requiresWriteAccess = true)
        // MediaStore creation is used only above Android P when the Downloads folder cannot be
        // opened with write access. If the folder is available, the file is made inside it.
        // Otherwise creation fails.
        val file = if (downloadsFolder == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            com.anggrayudi.storage.media.MediaStoreCompat.createDownload(appContext, mediaInfo)?.let { com.anggrayudi.storage.FileWrapper.Media(it) }
        } else if (downloadsFolder != null) {
            downloadsFolder.makeFile(appContext, mediaInfo.name, mediaInfo.mimeType)
                ?.let { com.anggrayudi.storage.FileWrapper.Document(it) }
        } else {
            null
        }

        if (file == null) {
            logger.error(TAG, null) { "Could not create file $filenameToUse" }
            return false
        }

        // Opens the stream with append set to false, so the write replaces any content. A null
        // stream logs an error and returns false.
        file.openOutputStream(appContext, false)?.use { it.write(bytes) } ?: run {
            logger.error(TAG, null) { "Could not open output stream $filenameToUse" }
            return false
        }

        // With notifications allowed, a notification is posted. Otherwise a dialog is shown, if
        // there is an activity.
        if (JGOAndroidPermissionPrompts.areNotificationsEnabled(appContext)) {
            val notificationText = "File saved."
            // The counter value serves as both the notification id and the PendingIntent request
            // code, so each save gets its own tap action.
            val id = notificationManager.notificationCounter++
            val uniqueTag = "save:$filenameToUse"
            val intent = PendingIntent.getActivity(
                appContext,
                id,
                Intent(DownloadManager.ACTION_VIEW_DOWNLOADS),
                PendingIntentFlags.immutable(),
            )
            val notification = NotificationCompat.Builder(appContext, "CalrerenChannelId")
                .setAutoCancel(true)
                .setContentIntent(intent)
                .setContentText(notificationText)
                .setContentTitle(filenameToUse)
                .setSmallIcon(R.mipmap.jgo_ic_notification)
                .build()
            notificationManager.show(uniqueTag, id, notification)
        } else {
            // saveFile is suspended until the dialog is dismissed. Either button also dismisses
            // it, which resumes the coroutine. With no main activity, nothing is shown and true is
            // still returned.
            appDelegate.mainActivity?.let { activity ->
                suspendCoroutine<Unit> { cont ->
                    MaterialAlertDialogBuilder(activity)
                        .setTitle("File saved")
                        .setMessage(filenameToUse)
                        .setOnDismissListener(ResumeOnDismissListener(cont))
                        .setNeutralButton("OK", null)
                        .setPositiveButton(
                            "View Downloads",
                            ViewDownloadsClickListener(activity),
                        )
                        .create()
                        .show()
                }
            }
        }
        return true
    }

    /**
     * Only ActivityNotFoundException is turned into false. A missing main activity also returns
     * false, without logging.
     */
    public fun tryLaunch(intent: Intent): Boolean {
        return try {
            logger.verbose(TAG) { "Launching intent: $intent" }
            appDelegate.mainActivity?.startActivity(intent) ?: return false
            true
        } catch (anfe: ActivityNotFoundException) {
            logger.debug(TAG, anfe) { "Could not launch intent" }
            false
        }
    }

    /**
     * Resumes the waiting saveFile call once the dialog closes, whichever way it is closed.
     */
    private class ResumeOnDismissListener(private val cont: Continuation<Unit>) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            cont.resume(Unit)
        }
    }

    /**
     * Opens the system Downloads screen from the dialog's positive button.
     */
    private class ViewDownloadsClickListener(private val activity: JGOMainActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            activity.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
        }
    }

    /**
     * Packs the four HexColor channels into an Android colour int with Color.argb, alpha first.
     */
    private fun HexColor.toColorInt() = android.graphics.Color.argb(alpha(), red(), green(), blue())

    public companion object {
        // Log tag shared by every log call in this class.
        private const val TAG = "JGOIntents"
    }
}
