/*
 * Checks that a fused location fix reaches both the last_location_fix variable and the location
 * stored in settings. ShadowLocationServices captures the callback that the monitor registers. The
 * test grants the location permissions before the start, waits for that callback and hands it a
 * LocationResult holding one fix.
 */
package com.calreren.sdk.android

import android.Manifest
import android.location.Location
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.google.android.gms.location.LocationResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class, ShadowLocationServices::class])
class JGOAndroidLocationMonitorTest {
    @Test
    fun fusedLocationFixIsStored() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        )
        val sdk = StandIn.startApp()
        // The monitor asks for updates once the resumed app sees the grant; the fused provider then sends a fix.
        val callback = StandIn.await { ShadowLocationServices.locationCallback }
        val location = Location("fused").apply {
            latitude = 36.1147
            longitude = -115.1728
            accuracy = 12f
            time = System.currentTimeMillis()
        }
        callback.onLocationResult(LocationResult.create(listOf(location)))
        // The variable is read right after the callback without waiting, so the fix has to be
        // stored during onLocationResult; the cast fails the test if the variable is missing.
        val fix = sdk.variables.getVariable("last_location_fix")?.value as Map<*, *>
        val stored = sdk.settings.storedLocation
        println("location fix stored: variable $fix, settings $stored")
        // The latitude is compared with a tolerance of 1e-4, so it needs to match only to about
        // four decimal places.
        assertEquals(36.1147, (fix["latitude"] as Number).toDouble(), 1e-4)
        // The stored timestamp is in whole seconds, so it is compared with the fix time divided by
        // 1000; for example, 12_345 ms gives 12.
        assertEquals(location.time / 1000, stored?.timestamp)
    }
}
