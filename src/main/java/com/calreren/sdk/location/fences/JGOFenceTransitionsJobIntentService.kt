/*
 * Handles geofence transition work delivered as an Intent: it parses the GeofencingEvent, writes
 * debug and verbose log lines describing it, then forwards the triggering fence ids and location
 * to the SDK's location handler. Fences named in the event are looked up in the runtime's geofence
 * registry by request id, but only to build log text. Events with an error, or with no triggering
 * fences or location, are logged and dropped.
 */
package com.calreren.sdk.location.fences

import android.annotation.SuppressLint
import android.content.Intent
import android.os.SystemClock
import androidx.core.app.JobIntentService
import androidx.core.util.TimeUtils
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import com.calreren.sdk.infra.AppRuntime
import com.calreren.sdk.infra.JGOSDKDelegate2 as JGOSDKDelegate
import java.text.SimpleDateFormat
import java.util.Locale

class JGOFenceTransitionsJobIntentService : JobIntentService() {

    companion object {
        /**
         * Fetched from JGOSDKDelegate on every access rather than cached.
         */
        val appInstance: AppRuntime get() = JGOSDKDelegate.getConfig()

        @SuppressLint("RestrictedApi")
        fun formatTimestamp(nanos: Long): String {
            val date = StringBuilder()
            TimeUtils.formatDuration(nanos / 1000000, date)
            return date.toString()
        }
    }

    override fun onHandleWork(intent: Intent) {
        // Intents that carry no geofencing data yield null and are ignored without logging.
        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return

        appInstance.logger.debug("JGOFenceTransitionsJobIntentService") {
            "onHandleIntent()"
        }

        appInstance.logger.verbose("JGOFenceTransitionsJobIntentService") {
            "....now.et=${formatTimestamp(SystemClock.elapsedRealtimeNanos())}"
        }
        appInstance.logger.verbose("JGOFenceTransitionsJobIntentService") {
            "...intent= $intent"
        }
        appInstance.logger.verbose("JGOFenceTransitionsJobIntentService") {
            buildString {
                append("...")

                append("GeoFenceEvent(transition=")
                // The transition is logged before the error check, so an unknown value is logged
                // as "<unknown>" rather than rejected here.
                geofencingEvent.geofenceTransition.run {
                    when (this) {
                        Geofence.GEOFENCE_TRANSITION_EXIT -> append("exit")
                        Geofence.GEOFENCE_TRANSITION_DWELL -> append("dwell")
                        Geofence.GEOFENCE_TRANSITION_ENTER -> append("enter")
                        else -> append("<unknown>")
                    }
                }

                append(" fences=[")
                var first = true
                // Request ids are the geofenceId values given to addGeofences, used here as keys
                // into the runtime's geofence registry.
                geofencingEvent.triggeringGeofences?.forEach { geofence ->
                    val fence: JGOFence? = appInstance.geofences.get(geofence.requestId)

                    // Puts a comma before every fence except the first.
                    if (first) first = false else append(", ")
                    if(fence != null) {
                        append(String.format("%s(%d) ", fence.label, fence.fenceId))
                        when (fence.type) {
                            JGOFence.FENCE_TYPE_CIRCLE -> append("circle")
                            JGOFence.FENCE_TYPE_POLYGON -> append("poly")
                            JGOFence.FENCE_TYPE_BEACON -> append("beacon")
                            else -> append(String.format("<unknown %d>", fence.type))
                        }
                    } else {
                        append(String.format("<couldn't find fence(%s)>", geofence.requestId))
                    }
                }
                append("]")

                append("), trigger={")
                // A missing triggering location is logged as "null".
                append(geofencingEvent.triggeringLocation?.run {
                    // Whole seconds between now and the fix, truncated, so a fix 2.9 s old gives
                    // delta=2.
                    val ageSec =
                        (SystemClock.elapsedRealtimeNanos() - this.elapsedRealtimeNanos) /
                            1000000000

                    val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    String.format(
                        Locale.US,
                        "now=%s(%s), ts=%s(%s) delta=%d loc=%f,%f(%f)",
                        df.format(System.currentTimeMillis()),
                        formatTimestamp(SystemClock.elapsedRealtimeNanos()),

                        df.format(this.time),
                        formatTimestamp(this.elapsedRealtimeNanos),
                        ageSec,
                        this.latitude,
                        this.longitude,
                        this.accuracy
                    )
                } ?: "null")

                append("}")
            }
        }

        // An error event is logged and dropped, so no fence events are processed for it.
        if (geofencingEvent.hasError()) {
            val errorMessage = when (geofencingEvent.errorCode) {
                GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> "Geofence not available"
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> "Too many geofences"
                GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> "Too many pending intents"
                else -> "Geofence unknown error"
            }
            appInstance.logger.error("JGOFenceTransitionsJobIntentService") {
                errorMessage
            }
            return
        }

        // Collected into a set, so an id that appears twice is passed on once.
        val fenceIds = geofencingEvent.triggeringGeofences?.map { it.requestId }?.toSet()
        val location = geofencingEvent.triggeringLocation?.asLocationFix

        // Both values are required by processFenceEvents; if either is missing the event is logged
        // at info level and dropped.
        if(fenceIds == null || location == null) {
            appInstance.logger.info("JGOFenceTransitionsJobIntentService") {
                "Missing fences/location, fences=$fenceIds, location=$location"
            }
            return
        }

        // the last argument is true for entered fences and false for exited ones
        when (geofencingEvent.geofenceTransition) {
            Geofence.GEOFENCE_TRANSITION_ENTER ->
                JGOSDKDelegate.getConfig().viewModel.locationHandler.processFenceEvents(
                    fenceIds,
                    location,
                    true
                )
            // addGeofences registers only ENTER and EXIT, so DWELL or any other transition is
            // ignored.
            Geofence.GEOFENCE_TRANSITION_EXIT ->
                JGOSDKDelegate.getConfig().viewModel.locationHandler.processFenceEvents(
                    fenceIds,
                    location,
                    false
                )
        }
    }
}
