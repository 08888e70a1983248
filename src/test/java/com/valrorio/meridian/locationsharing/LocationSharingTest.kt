/*
 * Runs the location-sharing flow end to end. It points the map SDK's base URI at StandIn.mapUrl,
 * starts the app and creates a user through the sharing API. It then starts location posting, runs
 * the scheduled upload job by hand and sets an indoor fix. The test passes once the map server's
 * records hold a location for that user on floor-1.
 */
package com.valrorio.meridian.locationsharing

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.PointF
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.valrorio.meridian.editor.EditorKey
import com.valrorio.meridian.location.MeridianLocation
import com.valrorio.meridian.location.MeridianLocationManager
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class LocationSharingTest {
    @Test
    fun postedLocationReachesSharingServer() {
        val app = RuntimeEnvironment.getApplication()
        // commit writes at once, so the base URI is stored before the app is started below.
        app.getSharedPreferences("com.valrorio.meridian", Context.MODE_PRIVATE).edit().putString("api_base_uri", StandIn.mapUrl).commit()
        // The app configures the map SDK from its MERIDIAN_APP_TOKEN global.
        StandIn.awaitScene(StandIn.startApp(), "home")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        LocationSharing.initWithAppKey(EditorKey.forApp("demo-location"))
        var created: User? = null
        LocationSharing.shared().createUser(User().apply { fullName = "Guest" }, object : LocationSharing.Callback<User> {
            override fun onSuccess(user: User) { created = user }
            // An error is rethrown instead of being ignored, so created is only ever set by a
            // successful create.
            override fun onError(e: LocationSharingException) = throw e
        })
        // StandIn.await polls until the callback has set created.
        val user = StandIn.await { created }
        LocationSharing.shared().startPostingLocationUpdates(app)
        // The scheduler runs the posting job it was given; a fix then comes at the front desk.
        val job = app.getSystemService(JobScheduler::class.java)!!.getPendingJob(1001)!!
        // JobParameters is built directly from the pending job's id and extras, with nulls and
        // defaults elsewhere, because the test runs the job itself rather than through the
        // scheduler.
        val params = JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null)
        Robolectric.buildService(UploadLocationJob::class.java).create().get().onStartJob(params)
        MeridianLocationManager.setLocation(MeridianLocation().apply { setMap(EditorKey.forMap("floor-1", "demo-location")); point = PointF(40f, 60f) })
        val shared = StandIn.await { JSONObject(URL(StandIn.mapUrl + "/_records").readText()).getJSONArray("locations").optJSONObject(0) }
        println("${user.fullName} (${user.key}) shared $shared")
        // The user key and the map id are compared as one pair, so a mismatch shows both values.
        assertEquals(user.key to "floor-1", shared.getString("user") to shared.getString("map_id"))
    }
}
