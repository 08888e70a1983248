/*
 * Turns incoming push data messages into Android notifications and keeps the notification channel
 * in step with new tokens. Construction subscribes to three event streams: tokens, messages and
 * deleted-message resets. A message is acted on only when its flag key reads true and it carries a
 * non-blank message and a parseable scene id. It is then either shown in-app by the push
 * interactor or posted as a notification whose tap opens the push activity with the ids in a
 * notification: URI. Image download runs in the background, while building, custom sound playback
 * and posting run on the foreground dispatcher; tags built from scene and content let
 * removeActiveTopicForCurrentScene cancel them later.
 */
package com.calreren.sdk.android.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.calreren.app.MainActivity
import com.calreren.sdk.R
import com.calreren.sdk.android.PendingIntentFlags
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOPushMessage
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOSDKDelegate2 as JGOSDKDelegate
import com.calreren.sdk.infra.LifecycleState
import com.calreren.sdk.infra.MediaPlayerHolder
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.JGOAppViewModel
import com.calreren.sdk.ui.JGOImageCaptureScale
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.util.observeEach
import kotlinx.coroutines.withContext

/**
 * All wiring happens in init, so subscriptions start as soon as an instance is built; request
 * codes come from the registry's counter rather than from state held here.
 */
class JGOFirebaseMessaging(
    private val logger: JGOLogger,
    private val interactionState: LifecycleState,
    private val appContext: Context,
    private val report: JGOReports,
    private val soundPlayer: MediaPlayerHolder,
    private val executor: JGOExecutor,
    private val appViewModel: JGOAppViewModel,
    firebaseMessagingEvents: NotificationEvents,
    private val androidNotificationManager: NotificationRegistry,
) {

    init {
        // Runs on every token, so the channel is created again each time; Android treats a repeat
        // call with an existing id as an update, not a duplicate.
        firebaseMessagingEvents.tokenFlowRef.observeEach { token ->
            createNotificationChannel(token)
        }

        firebaseMessagingEvents.messageFlowRef.observeEach { remoteMessage: RemoteMessage ->
            if (remoteMessage.data[CALREREN].toBoolean()) {
                remoteMessage.data.keys.forEach { key ->
                    logger.debug(TAG) { "Received message > app active? ${interactionState.isActive()}" }
                    logger.verbose(TAG){".....$key: ${remoteMessage.data[key]}" }
                }
                // A missing title becomes an empty string here and is replaced by an app name
                // further down.
                val title = remoteMessage.data[TITLE] ?: ""
                // Stays null when the message is missing or blank or when the scene id does not
                // parse; return@let null makes the scene id mandatory, while content id, keyword
                // and image may all be null.
                val pushMessage = remoteMessage.data[MESSAGE]
                    ?.takeIf { it.isNotBlank() }
                    ?.let {
                        val sceneId = JGOSceneId.parseOrNull(remoteMessage.data[SCENE_ID])
                            ?: return@let null
                        JGOPushMessage(
                            title = title,
                            message = it,
                            sceneId = sceneId,
                            contentId = JGOContentId.parseOrNull(remoteMessage.data[CONTENT_ID]),
                            smsKeyword = remoteMessage.data[SMS_KEYWORD],
                            imageUrl = remoteMessage.data[IMAGE_URL]
                        )
                    }

                // Any message that reaches here without usable content counts as a silent push and
                // is only reported.
                if (pushMessage == null) {
                    report.logInfo(
                        event = JGOReportEventType.PUSH,
                        description = "Received a silent push, ignoring this push"
                    )
                    return@observeEach
                }
                // Title fallback order: the pushed title if not blank, else app_name, else
                // jgo_app_name, else an empty string; a title of "  " therefore shows the app
                // name.
                val notificationMessage = JGOPushMessage(
                    title = pushMessage.title.takeUnless { it.isBlank() }
                        ?: try { appContext.getString(R.string.app_name) }
                        catch (e: Exception) {
                            try { appContext.getString(R.string.jgo_app_name) }
                            catch (e: Exception) { "" }
                        },
                    message = pushMessage.message,
                    sceneId = pushMessage.sceneId,
                    contentId = pushMessage.contentId,
                    smsKeyword = pushMessage.smsKeyword,
                    imageUrl = pushMessage.imageUrl,
                )
                // When the interactor reports the push as shown in visible content, no system
                // notification is posted and no sound plays.
                if(appViewModel.pushInteractor.showPushInContentIfVisible(notificationMessage)) {
                    // message has been handled
                    return@observeEach
                }

                val notificationIntent = createNotificationIntent(notificationMessage)
                // Post-increment: a counter at 4 gives this message 4 and leaves 5 for the next;
                // the same number serves as PendingIntent request code and notification id, so
                // each notification keeps its own tap intent.
                val rCode = androidNotificationManager.notificationCounter++

                logger.verbose(TAG){"....notificationIntent= $notificationIntent" }

                val pIntent = PendingIntent.getActivity(
                    /* context = */ appContext,
                    /* requestCode = */ rCode,
                    /* intent = */ notificationIntent,
                    /* flags = */ PendingIntentFlags.CANCEL_CURRENT
                )
                // build notification
                val builder = NotificationCompat.Builder(appContext, CALREREN_CHANNEL_ID).apply {
                    setAutoCancel(true)
                    setContentIntent(pIntent)
                    setContentText(notificationMessage.message)
                    setContentTitle(notificationMessage.title)
                    setSmallIcon(R.mipmap.jgo_ic_notification)
                }

                // build notification
                executor.launchInBackground {
                    // Null when there is no URL, a blank URL or a failed download; either way the
                    // notification is still posted.
                    val bitmap = notificationMessage.imageUrl
                        ?.takeIf { it.isNotBlank() }
                        ?.let {
                            logger.debug(TAG) { "Downloading image for notification: $it" }
                            val image = JGOSDKDelegate.getInstance().imageBackend.loadBitmap(
                                url = it,
                                size = null,
                                captureScale = JGOImageCaptureScale.CONTAIN
                            )
                            if(image == null) {
                                logger.error(TAG) { "Image download failed: $it" }
                            } else {
                                logger.verbose(TAG) { "Image download succeeded: $it" }
                            }
                            image
                        }

                    // Without an image, BigTextStyle lets long text expand; with one, the bitmap
                    // is the large icon and big picture, and bigLargeIcon(null) hides the large
                    // icon when expanded, the cast picking the Bitmap overload.
                    if(bitmap == null) {
                        builder.setStyle(NotificationCompat.BigTextStyle().bigText(notificationMessage.message))
                    } else {
                        builder.setLargeIcon(bitmap)
                        builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null as android.graphics.Bitmap?))
                    }

                    // Building, MediaPlayer work and posting all happen on the foreground
                    // dispatcher after the image step finishes.
                    withContext(executor.foregroundDispatcher) {
                        val notification = builder.build()
                        //Play Custom Notification sound if available
                        var soundPlayed = false
                        try {
                            // The sound key names an asset file; a missing or empty value skips
                            // custom playback and leaves the defaults below in charge.
                            remoteMessage.data["sound"]?.takeIf{ it.isNotEmpty() }?.let { fileName ->
                                soundPlayer.mediaPlayer?.apply {
                                    if (isPlaying) stop()
                                    release()
                                }
                                soundPlayer.mediaPlayer = null
                                val mediaPlayer = MediaPlayer()
                                try {
                                    // MediaPlayer allows the descriptor to be closed once
                                    // setDataSource returns, so the finally closes it whether or
                                    // not that call succeeded.
                                    soundPlayer.context.assets.openFd(fileName).apply {
                                        try {
                                            mediaPlayer.setDataSource(fileDescriptor, startOffset, length)
                                        } finally {
                                            close()
                                        }
                                    }
                                    mediaPlayer.prepare()
                                    mediaPlayer.setVolume(1f, 1f)
                                    mediaPlayer.start()
                                } catch (e: Exception) {
                                    // Releases the new player on failure and rethrows to the outer
                                    // catch, which logs it and leaves soundPlayed false.
                                    mediaPlayer.release()
                                    throw e
                                }
                                // Stored only after start succeeded, so the holder never keeps a
                                // player that failed to prepare.
                                soundPlayer.mediaPlayer = mediaPlayer
                                soundPlayed = true
                            }
                        } catch (e: Exception) {
                            logger.error(TAG) { "Custom notification sound failed: $e" }
                        }
                        // Assignment replaces all flags the builder set with auto-cancel alone.
                        notification.flags = Notification.FLAG_AUTO_CANCEL
                        // Default sound and lights are added only when no custom sound played, so
                        // the two never play together; from API 26 the channel's settings govern
                        // instead.
                        if (!soundPlayed) {
                            notification.defaults =
                                notification.defaults or Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS
                        }
                        logger.debug(TAG){"....soundPlayed Successful? $soundPlayed"}
                        // The tag is built by the same helper that
                        // removeActiveTopicForCurrentScene uses, so equal scene and content pairs
                        // always map to the same tag.
                        androidNotificationManager.show(
                            tag = sceneContentKey(notificationMessage.sceneId, notificationMessage.contentId),
                            id = rCode,
                            notification = notification
                        )
                    }
                }
            }
        }

        // A reset from the messaging service is only reported; no notification is changed.
        firebaseMessagingEvents.resetFlowRef.observeEach {
            report.logError(
                event = JGOReportEventType.PUSH,
                description = "Received deleted messages notification"
            )
        }
    }

    private fun createNotificationChannel(token: String) {
        // The token goes to the interactor before any channel work, on every API level.
        appViewModel.pushInteractor.onNewToken(token)
        // Create Notification channel Init
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CALREREN_CHANNEL_ID,
                appContext.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            //Create Notification manager Init
            val notificationManager =
                appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createNotificationIntent(pushMessage: JGOPushMessage): Intent {
        // makeMainActivity adds ACTION_MAIN and CATEGORY_LAUNCHER for the chosen activity class.
        val notificationIntent = Intent.makeMainActivity(ComponentName(appContext, getPushActivity()))
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK removes
        // the existing task so the activity starts fresh with this intent.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        // The URI carries the scene and content ids and, only when present, the keyword, for the
        // opened activity to read.
        val uri = Uri.Builder().scheme("notification")
            .appendQueryParameter(SCENE_ID, pushMessage.sceneId.value)
            .appendQueryParameter(CONTENT_ID, pushMessage.contentId?.value)
            .apply {
                pushMessage.smsKeyword?.let {
                    appendQueryParameter(SMS_KEYWORD, it)
                }
            }.build()

        notificationIntent.data = uri

        return notificationIntent
    }

    // Prefer the app's own MainActivity and fall back to the SDK activity when it is not available
    private fun getPushActivity(): Class<*> = try {
        // If the app class is absent at runtime, loading it throws NoClassDefFoundError and the
        // SDK activity is used.
        MainActivity::class.java
    } catch (e: NoClassDefFoundError) {
        JGOMainActivity::class.java
    }

    /** Cancels the notifications posted for the scene the user now sees. */
    fun removeActiveTopicForCurrentScene(sceneId: JGOSceneId, contentId: JGOContentId?) {
        // Uses the same key as posting, so only notifications for this exact scene and content
        // pair are cancelled.
        val tag = sceneContentKey(sceneId, contentId)
        // toList takes a copy, so cancelling cannot change the collection while it is being
        // iterated.
        androidNotificationManager.getNotificationIds(tag).toList().forEach {
            androidNotificationManager.cancel(it, tag)
        }
    }

    companion object {
        /**
         * Keys read from the push data map; the flag key must be "true" for the message to be
         * handled.
         */
        private const val CALREREN = "calreren"
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val SMS_KEYWORD = "smsKeyword"
        private const val SCENE_ID = "sceneId"
        private const val CONTENT_ID = "contentId"
        private const val IMAGE_URL = "image_url"
        /**
         * Used both when creating the channel and when building notifications, so the two must
         * stay equal.
         */
        private const val CALREREN_CHANNEL_ID = "CalrerenChannelId"
        private const val TAG = "JGOFirebaseMessaging"

        /**
         * Relies on each id's string form; a null content id is written as the text null.
         */
        private fun sceneContentKey(sceneId: JGOSceneId, contentId: JGOContentId?) =
            "scene:$sceneId+content:$contentId"
    }

}
