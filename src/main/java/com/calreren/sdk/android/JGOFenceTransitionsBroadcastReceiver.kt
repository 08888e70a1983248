package com.calreren.sdk.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.calreren.sdk.location.fences.JGOFenceTransitionsJobIntentService

/**
 * Receives the geofence transitions Play services sends and hands them to the job service.
 */
class JGOFenceTransitionsBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        JobIntentService.enqueueWork(context, JGOFenceTransitionsJobIntentService::class.java, JOB_ID, intent)
    }

    companion object {
        private const val JOB_ID = 1573
    }
}
