/*
 * Whenever the app's view stops, schedules a repeating inexact broadcast to JGOAlarmReceiver. The
 * alarm's handler calls onAlarm, which asks the fences downloader to fetch geofences if needed.
 */
package com.calreren.sdk.android

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.calreren.sdk.network.JGOFencesDownloader
import com.calreren.sdk.infra.AppCycleAdapter

class AlarmScheduler(
    private val context: Context,
    private val fencesDownloader: JGOFencesDownloader,
) : AppCycleAdapter() {
    /** The alarm wakes the app in the background to refresh its geofences. */
    fun onAlarm() {
        fencesDownloader.startFetchingFencesIfNeeded()
    }

    override fun onViewStopped() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, JGOAlarmReceiver::class.java)

        val pendingIntent = PendingIntent
            .getBroadcast(context, 0, intent, PendingIntentFlags.flags)

        // repeat the alarm every seven hours
        val sevenHoursInMillis: Long = (1000L * 60 * 60 * 7)

        // The elapsed-realtime clock keeps counting while the device sleeps, and the wakeup type
        // wakes it. The first alarm fires seven hours from now and then about every seven hours,
        // though the system may shift the timing.
        alarmManager.setInexactRepeating(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + sevenHoursInMillis,
            sevenHoursInMillis,
            pendingIntent
        )
    }
}
