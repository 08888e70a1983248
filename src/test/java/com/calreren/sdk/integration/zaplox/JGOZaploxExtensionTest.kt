/*
 * Drives the Zaplox commands of a started app through the run and dispatch helpers against
 * ZaploxManager's in-memory property map. That map is shared static state, and the @Before step
 * seeds it with one reservation before each test. The tests find the reservation, check it in,
 * open its door, show its folio and report an unknown guest. Results are read from app variables,
 * from ZaploxManager's opened list and from dialog messages.
 */
package com.calreren.sdk.integration.zaplox

import androidx.appcompat.app.AlertDialog
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.integration.awaitDialog
import com.calreren.sdk.integration.awaitReport
import com.calreren.sdk.integration.dispatch
import com.calreren.sdk.integration.message
import com.calreren.sdk.integration.run
import com.calreren.sdk.integration.startAtHome
import com.zaplox.sdk.ZaploxManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOZaploxExtensionTest {
    @Before
    fun property() {
        // Reservation Z-1 is what every test looks up: code ABC123, room 204, door id zuid-1, and
        // two charges that the folio test sums to 245.50.
        ZaploxManager.property["Z-1"] = ZaploxManager.Reservation("Z-1", "ABC123", "Smith", "204", "zuid-1", "2026-12-20",
            listOf("Room" to 200.0, "Spa" to 45.5))
    }

    @Test
    fun foundReservationIsCheckedInAndItsDoorOpens() {
        val sdk = startAtHome()
        // The last name is given in lower case while the seeded one is capitalised, yet the assert
        // below expects exactly one result, so the lookup must ignore case.
        sdk.run("ZAPLOX_FIND_RESERVATION", "ABC123", "smith")
        val shown = sdk.variables.getVariable("zaplox_reservations")?.value
        sdk.run("ZAPLOX_CHECKIN", "Z-1")
        // Unlocking waits for checkedIn to turn true, because the next test shows that an unlock
        // before check-in ends with "failed".
        StandIn.await { ZaploxManager.property["Z-1"]!!.takeIf { it.checkedIn } }
        sdk.run("ZAPLOX_UNLOCK_KEY", "Z-1")
        val report = awaitReport("ZAPLOX_CHECKIN")
        println("zaplox: shown $shown; report $report; doors opened ${ZaploxManager.opened}")
        assertEquals("204", ((shown as List<*>).single() as Map<*, *>)["room"])
        assertTrue("zuid-1" in ZaploxManager.opened)
        assertEquals("unlocked", sdk.variables.getVariable("zaplox_unlock_status")?.value)
    }

    @Test
    fun doorOfAReservationNotCheckedInFails() {
        val sdk = startAtHome()
        sdk.run("ZAPLOX_FIND_RESERVATION", "ABC123", "Smith")
        sdk.run("ZAPLOX_UNLOCK_KEY", "Z-1")
        val status = sdk.variables.getVariable("zaplox_unlock_status")?.value
        println("zaplox: unlocking a reservation that is not checked in: $status")
        assertEquals("failed", status)
    }

    @Test
    fun folioIsShownAndAnUnknownGuestIsTold() {
        val sdk = startAtHome()
        sdk.run("ZAPLOX_FIND_RESERVATION", "ABC123", "Smith")
        sdk.dispatch("ZAPLOX_FOLIO", "Z-1")
        val folio = awaitDialog()
        // Closes the folio whichever way is available, by clicking the positive button or by
        // dismissing when there is none, so the next dialog can show.
        folio.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick() ?: folio.dismiss()
        sdk.dispatch("ZAPLOX_FIND_RESERVATION", "ABC123", "Jones")
        // The folio dialog is passed in so that the wait is for a later dialog, the not-found
        // message.
        val notFound = awaitDialog(folio)
        println("zaplox: folio '${folio.message}'; ${notFound.message}")
        // Each charge prints with two decimals, and the total is their sum: 200.00 + 45.50 =
        // 245.50.
        assertEquals("Room: 200.00\nSpa: 45.50\nTotal: 245.50", folio.message)
        assertEquals("We couldn't find reservation #ABC123 with last name 'Jones'", notFound.message)
    }
}
