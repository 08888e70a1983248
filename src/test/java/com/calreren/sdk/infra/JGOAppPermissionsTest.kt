/*
 * Drives the services prompt of the devices scene and answers each runtime permission request as a
 * user who allows it. It then checks that four app variables reflect the grants. Each request is
 * caught as the for-result intent Robolectric records for the activity. The test grants it on the
 * shadow application and returns it through the activity's result path, in the order camera,
 * foreground location, background location. Location calls go to ShadowLocationServices, so the
 * test needs no Play services.
 */
package com.calreren.sdk.infra

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.android.ShadowLocationServices
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class, ShadowLocationServices::class])
class JGOAppPermissionsTest {
    @Test
    fun grantsAreMirroredIntoServiceVariables() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = StandIn.startApp()
        StandIn.awaitScene(sdk, "home")
        val scene = StandIn.openScene(sdk, "devices")
        val activity = JGOSDKDelegate2.getInstance().activityInteractor.mainActivity!!
        // Both providers are turned on before the prompt, since the test expects location_status
        // to end up true.
        shadowOf(activity.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        }
        // PROMPT_FOR_SERVICES camera, location
        scene.rootBox.tree.first { it.boxId() == "services" }.onPress()
        // The user allows each request the app makes; the answer comes back through the activity's result path.
        fun allow(vararg permissions: String) {
            // Polls until the next started activity is a permission request; each call to allow
            // takes a new entry from Robolectric's queue of started activities.
            val asked = StandIn.await {
                shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
            }
            assertEquals(permissions.toList(), asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")?.toList())
            // The grant is recorded on the application before the result is delivered, so a
            // permission check made while handling the result already sees it.
            shadowOf(app).grantPermissions(*permissions)
            shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED }))
        }
        allow(Manifest.permission.CAMERA)
        allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Background location comes as a request of its own, after fine and coarse location have
        // been granted.
        allow(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val names = listOf("camera_service_accepted", "location_service_accepted", "location_status", "location_authorization")
        // Waits for location_status before reading all four variables, since they may be set only
        // after the result has been delivered.
        StandIn.await { sdk.variables.getVariable("location_status")?.value?.takeIf { it == true } }
        val values = names.associateWith { sdk.variables.getVariable(it)?.value }
        println("after the grants: $values")
        // location_authorization holds the jsonValue of JGOAccessLevel.ALWAYS rather than a
        // boolean, in line with the background grant.
        assertEquals(mapOf(names[0] to true, names[1] to true, names[2] to true, names[3] to JGOAccessLevel.ALWAYS.jsonValue), values)
    }
}
