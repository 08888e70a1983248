package com.calreren.app

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.RemoteMessage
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
        app.jgoSDKDelegate.onMessageReceivedFirebase(
            RemoteMessage.Builder("test@fcm").setData(
                mapOf("calreren" to "true", "title" to "Offer", "message" to "Dinner for two", "sceneId" to "home"),
            ).build(),
        )
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        repeat(100) {
            if (manager.allNotifications.isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val notification = manager.allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        println("notification: ${notification.extras.getString("android.title")} / tap ${tap.component?.className} ${tap.data}")
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("home", tap.data?.getQueryParameter("sceneId"))
    }
}
