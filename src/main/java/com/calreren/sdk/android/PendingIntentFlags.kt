package com.calreren.sdk.android

import android.app.PendingIntent
import android.os.Build

/**
 * PendingIntent flags for the API level the app runs on.
 */
object PendingIntentFlags {
    /** Immutable where the platform knows the flag (API 23+). */
    val IMMUTABLE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

    /** For intents the platform fills in (geofence transitions): mutable from API 31. */
    val base = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0

    val flags = IMMUTABLE

    val CANCEL_CURRENT = PendingIntent.FLAG_CANCEL_CURRENT or IMMUTABLE

    fun immutable() = IMMUTABLE
}
