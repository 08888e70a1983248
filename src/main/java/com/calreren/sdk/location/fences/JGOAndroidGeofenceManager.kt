/*
 * Registers circular fences with the Play services geofencing client and removes them again, with
 * transitions reported to JGOFenceTransitionsBroadcastReceiver through one broadcast
 * PendingIntent. addGeofences turns each Geofence2 with a positive radius into an enter/exit
 * geofence, sends them all in one request and suspends until the task finishes, mapping
 * ApiException status codes onto the SDK's own exceptions. removeGeofences drops fences by id,
 * while removeAllGeofences drops whatever was registered with the shared PendingIntent, so bulk
 * removal relies on geofencePendingIntent resolving to the same intent that addGeofences used.
 */
package com.calreren.sdk.location.fences

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.calreren.sdk.android.PendingIntentFlags
import com.calreren.sdk.android.JGOFenceTransitionsBroadcastReceiver
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CancellationException

/** A GeofenceProvider using the OS GeofencingClient */
class JGOAndroidGeofenceManager(val appContext: Application) : GeofenceProvider {
    /**
     * Built anew on each access, but with the same receiver, action and request code 0, so every
     * access resolves to the same system PendingIntent; this match is what lets removeAllGeofences
     * find the fences that addGeofences registered.
     */
    val geofencePendingIntent: PendingIntent
        get() = Intent(appContext, JGOFenceTransitionsBroadcastReceiver::class.java).run {
            action = "com.calreren.sdk.location.fences.action.PROCESS_UPDATES"
            PendingIntent.getBroadcast(
                appContext,
                0,
                this,
                PendingIntentFlags.base or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    /**
     * A fixed limit reported to callers of GeofenceProvider; it is not checked against the size of
     * the list passed to addGeofences.
     */
    override val maxGeofences: Int
        get() = 75

    @SuppressLint("MissingPermission")
    override suspend fun addGeofences(fences: List<GeofenceProvider.Geofence2>) {
        val geofencingRequestBuilder = GeofencingRequest.Builder()
        // A fence added while the device is already inside it fires an enter transition right away
        // instead of waiting for the next crossing.
        geofencingRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)

        val geofences = mutableListOf<Geofence>()
        fences.forEach {
            val id = it.geofenceId
            val circle = it.circle

            // fences without a positive radius are not added
            if (circle.radius > 0) {
                val geofence = Geofence.Builder().apply {
                    setRequestId(id)

                    setCircularRegion(
                        circle.center.latitude,
                        circle.center.longitude,
                        circle.radius.toFloat()
                    )

                    // Fences stay registered until removeGeofences or removeAllGeofences drops
                    // them.
                    setExpirationDuration(Geofence.NEVER_EXPIRE)
                    setTransitionTypes(
                        Geofence.GEOFENCE_TRANSITION_ENTER or
                            Geofence.GEOFENCE_TRANSITION_EXIT
                    )
                    // Zero asks for transition alerts with no added batching delay.
                    setNotificationResponsiveness(0)
                }.build()
                geofences.add(geofence)
            }
        }

        // Reached when the input is empty or every fence had a non-positive radius; building a
        // GeofencingRequest with no geofences would fail, so nothing is sent.
        if (geofences.size == 0) {
            return
        }

        geofencingRequestBuilder.addGeofences(geofences)
        val geofencingRequest = geofencingRequestBuilder.build()
        val client = LocationServices.getGeofencingClient(appContext)

        // The Task is awaited below, so this function returns only after the client has accepted
        // or rejected the whole request.
        val task = client.addGeofences(geofencingRequest, geofencePendingIntent)
        try {
            task.await()
        } catch (e: CancellationException) {
            // Rethrown as is so coroutine cancellation is not wrapped into a RuntimeException.
            throw e
        } catch (e: Throwable) {
            val msg: String
            if (e is ApiException) {
                msg = buildString {
                    append("Couldn't add fences: ")
                    append(GeofenceStatusCodes.getStatusCodeString(e.statusCode))
                }

                // Geofencing unavailable or a generic error both become
                // JGOGeofencingDisabledException, carrying the status-code name in the message.
                if (e.statusCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE ||
                    e.statusCode == CommonStatusCodes.ERROR
                ) {
                    throw JGOGeofencingDisabledException(msg, e)
                }

                // The client rejected the request for exceeding its fence limit.
                if (e.statusCode == GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES) {
                    throw JGOGeofenceLimitExceededException(msg, e)
                }
            } else {
                msg = "Couldn't add fences: ${e.message}"
            }
            // Any other ApiException status, and any non-API failure, ends up here as a plain
            // RuntimeException.
            throw RuntimeException(msg, e)
        }
    }

    override suspend fun removeGeofences(fenceIds: List<String>) {
        val client = LocationServices.getGeofencingClient(appContext)
        // Failures from the client propagate unchanged from await, unlike the mapping done in
        // addGeofences.
        client.removeGeofences(fenceIds).await()
    }

    override suspend fun removeAllGeofences() {
        val client = LocationServices.getGeofencingClient(appContext)
        client.removeGeofences(geofencePendingIntent).await()
    }
}
