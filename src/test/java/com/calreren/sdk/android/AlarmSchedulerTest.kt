package com.calreren.sdk.android

import android.app.AlarmManager
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class AlarmSchedulerTest {
    @Test
    fun alarmAfterStopFetchesFencesAgain() {
        val sdk = StandIn.startApp()
        // The startup's fetch ends (fences loaded) before the stop, so only the alarm's fetch can request them again.
        StandIn.await { sdk.fencesDownloader.fencesLoaded.takeIf { it } }
        StandIn.main.pause().stop()
        // !! fails the test if no alarm is scheduled once the activity has stopped.
        val alarm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // Resetting clears the recorded requests, so any /v2/fences request found below can only
        // come from the alarm.
        StandIn.control("/_reset", "{}")
        // Sending the PendingIntent plays the alarm going off.
        alarm.operation!!.send()
        val request = StandIn.await {
            StandIn.records("requests").firstOrNull { it["path"]!!.jsonPrimitive.content == "/v2/fences" }
        }
        // The interval is in milliseconds, so dividing by 3_600_000 gives hours; for example,
        // 21_600_000 ms prints as 6 h.
        println("alarm every ${alarm.interval / 3_600_000} h fired: $request")
    }
}
