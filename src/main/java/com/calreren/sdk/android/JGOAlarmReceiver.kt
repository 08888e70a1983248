/*
 * Forwards every broadcast it receives to the alarm scheduler of the SDK delegate singleton,
 * without reading the context or the intent.
 */
package com.calreren.sdk.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.calreren.sdk.infra.JGOSDKDelegate2

class JGOAlarmReceiver : BroadcastReceiver() {
    companion object {}

    override fun onReceive(context: Context, intent: Intent) {
        JGOSDKDelegate2.getInstance().alarmScheduler.onAlarm()
    }
}
