/*
 * Registers a reservation with VirdeeSdk, then runs the find, check-in and key actions for it. It
 * checks that the extension kept the found reservation under its id, and that VirdeeSdk launched
 * the check-in and key screens in that order.
 */
package com.calreren.sdk.integration.virdee

import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.sdk.integration.loaded
import com.calreren.sdk.integration.run
import com.calreren.sdk.integration.startAtHome
import com.virdee.sdk.VirdeeSdk
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOVirdeeExtensionTest {
    @Test
    fun foundReservationOpensItsGuestScreens() {
        // Keyed by the same pair of values that the find action is given; the map's id V-9 is what
        // the later actions use.
        VirdeeSdk.reservations["CONF-9" to "LOC-1"] = mutableMapOf("id" to "V-9", "roomNumber" to "310")
        val sdk = startAtHome()
        sdk.run("VIRDEE_FIND_RESERVATION", "CONF-9", "LOC-1")
        sdk.run("VIRDEE_LAUNCH_CHECKIN", "V-9")
        sdk.run("VIRDEE_LAUNCH_KEY", "V-9")
        // The extension keeps each found reservation under its id; the room number 310 comes from
        // the map registered above.
        val found = sdk.loaded<JGOAndroidVirdeeExtension>().reservations["V-9"]
        println("virdee: found $found; launched ${VirdeeSdk.launched}")
        assertEquals("310", found?.roomNumber)
        // takeLast(2) ignores any earlier launches in the shared list.
        assertEquals(listOf("CHECKIN" to "V-9", "KEY" to "V-9"), VirdeeSdk.launched.takeLast(2))
    }
}
