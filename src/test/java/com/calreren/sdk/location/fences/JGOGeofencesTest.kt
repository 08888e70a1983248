/*
 * Drives one geofence entry from end to end. The started app downloads its fences, and a Play
 * services style transition intent is sent to JGOFenceTransitionsBroadcastReceiver. The job that
 * the receiver queues is then run by hand through JGOFenceTransitionsJobIntentService. Afterwards
 * the fence must be inside, and a trigger record must have reached the server.
 * ShadowLocationServices is added to the shadows for the location calls.
 */
package com.calreren.sdk.location.fences

import android.Manifest
import android.app.job.JobScheduler
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.android.JGOFenceTransitionsBroadcastReceiver
import com.calreren.sdk.android.ShadowLocationServices
import com.google.android.gms.location.Geofence
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class, ShadowLocationServices::class])
class JGOGeofencesTest {
    @Test
    fun fencesDownloadedAndEnteredFencePostedBack() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        )
        val sdk = StandIn.startApp()
        // Waits for fence 1 in the downloaded set; the Geofence below uses the same request id, so
        // the transition maps onto this fence.
        val lobby = StandIn.await { sdk.geofences.fences["1"] }

        // Play services reports an entered fence to the receiver the app registered, with the fence and the fix.
        val geofence = Geofence.Builder().setRequestId("1").setCircularRegion(36.1147, -115.1728, 250f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()
        // The geofence is written to a parcel, and its marshalled bytes go into the intent as a
        // list, the form in which the geofence list is read back.
        val parcel = Parcel.obtain().apply { (geofence as Parcelable).writeToParcel(this, 0) }
        // The fix lies about 0.0001 degrees from the fence centre, well inside its 250 m radius.
        val location = Location("fused").apply {
            latitude = 36.1148
            longitude = -115.1729
            time = System.currentTimeMillis()
        }
        // The action and the three extra keys (transition type, geofence list and triggering
        // location) must match what the receiver and GeofencingEvent read.
        val transition = Intent(app, JGOFenceTransitionsBroadcastReceiver::class.java)
            .setAction("com.calreren.sdk.location.fences.action.PROCESS_UPDATES")
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall()))
            .putExtra("com.google.android.location.intent.extra.triggering_location", location)
        app.sendBroadcast(transition)
        // Idling the main looper delivers the broadcast, so the receiver has run and queued its
        // work before the scheduler is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric runs no jobs: the work the receiver queued is run here with its intent, as the scheduler would.
        val job = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single()
        assertEquals(JGOFenceTransitionsJobIntentService::class.java.name, job.service.className)
        val service = Robolectric.buildService(JGOFenceTransitionsJobIntentService::class.java).create().get()
        // onHandleWork is not public, so it is reached by reflection and given the same intent the
        // receiver got.
        JGOFenceTransitionsJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, transition)

        // Waits for the newest record in the server's triggers list.
        val trigger = StandIn.await {
            StandIn.records("triggers").lastOrNull()
        }
        println("fence ${lobby.label} (${lobby.fenceId}) entered, trigger posted: $trigger")
        // The fence fetched earlier is the object whose status changes, so it reads inside once
        // the work has run.
        assertEquals(JGOFence.FENCE_STATUS_INSIDE, lobby.status)
    }
}
