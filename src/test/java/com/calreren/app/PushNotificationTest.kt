package com.calreren.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.google.firebase.messaging.RemoteMessage
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class PushNotificationTest {
    @Test
    fun pushMessageBecomesNotificationOpeningItsScene() {
        val app = RuntimeEnvironment.getApplication() as JGOApplication
        val notification = postPush(app, mapOf("calreren" to "true", "title" to "Offer", "message" to "Dinner for two", "sceneId" to "offer", "contentId" to "7"))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // The app's process has ended by the time of the tap: the tap starts it again (a new runtime over the stored
        // settings), through its launcher activity with the notification's link.
        app.init(JGOSDKDelegate2.getConfig().app, null, null, null, true)
        val sdk = StandIn.startApp(launch = tap)
        val scene = StandIn.awaitScene(sdk, "offer")
        println("notification: ${notification.extras.getString("android.title")} / tap ${tap.data} opened ${scene.templateId}/${scene.contentId}")
        assertEquals("7", scene.contentId?.value)
    }

    @Test
    fun linkAndNotificationTapReachingTheRunningAppOpenTheirScenes() {
        val app = RuntimeEnvironment.getApplication() as JGOApplication
        val sdk = StandIn.startApp()
        StandIn.awaitSteadyScene(sdk, "home")
        // The app in front: the launcher hands the link to the running main activity.
        StandIn.openLink("ctaw://open?sceneId=detail")
        StandIn.awaitScene(sdk, "detail")
        // The app in the background: the notification's tap clears the task and starts a new main activity in the
        // running process.
        StandIn.main.pause().stop()
        val tap = shadowOf(postPush(app, mapOf("calreren" to "true", "message" to "Spa", "sceneId" to "offer", "contentId" to "7")).contentIntent).savedIntent
        StandIn.main.destroy()
        StandIn.startApp(launch = tap)
        assertEquals("7", StandIn.awaitScene(sdk, "offer").contentId?.value)
    }

    /** Hands [data] to the app as Firebase does and waits for the one notification it posts. */
    private fun postPush(app: JGOApplication, data: Map<String, String>): Notification {
        app.jgoSDKDelegate.onMessageReceivedFirebase(RemoteMessage.Builder("test@fcm").setData(data).build())
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        return StandIn.await { manager.allNotifications.takeIf { it.isNotEmpty() } }.single()
    }

    @Test
    fun newTokenRidesOnRequestsToServer() {
        val app = RuntimeEnvironment.getApplication() as JGOApplication
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.jgoSDKDelegate.onNewTokenFirebase("token-42")
        StandIn.startApp()
        val request = StandIn.await {
            StandIn.records("requests").firstOrNull { it["headers"]!!.jsonObject["x-push-token"]?.jsonPrimitive?.content == "token-42" }
        }
        println("push token reached the server: ${request["path"]} ${request["headers"]}")
    }
}
