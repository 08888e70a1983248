/*
 * Exercises the Keypr commands in two ways: through a started app whose server variables and
 * records are set and read with StandIn.control, and, for the retry case, by running
 * JGOKeyprCheckInOutInteractorStart directly over a hand-written KeyprTaskSource. Check-in is
 * confirmed from a log line. Unlock is confirmed from the keypr_unlock_status variable once
 * Bluetooth is made available. Folio requests are confirmed from dialogs and from
 * KeyprMobileSdk.foliosRequested. The @After reset clears what the server holds, so a token set by
 * one test does not carry into the next.
 */
package com.calreren.sdk.keypr

import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.infra.JGOAccessLevel
import com.calreren.sdk.infra.JGOAppPermission
import com.calreren.sdk.integration.awaitDialog
import com.calreren.sdk.integration.dispatch
import com.calreren.sdk.integration.message
import com.calreren.sdk.integration.press
import com.calreren.sdk.integration.run
import com.calreren.sdk.integration.startAtHome
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.util.FlowWrapper
import com.keypr.sdk.KeyprMobileSdk
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOKeyprExtensionTest {
    @After
    fun reset() {
        StandIn.control("/_reset", "{}")
    }

    @Test
    fun checkInWithServerTokenThenUnlock() {
        // Sets the server's access_token variable before the app starts; reset() removes it again
        // after the test.
        StandIn.control("/_variables", """{"access_token": "keypr-token"}""")
        val sdk = startAtHome()
        sdk.run("KEYPR_CHECKIN", "R-100")
        // Check-in completion is seen only through the JGOKeypr log tag: the wait polls
        // Robolectric's captured logs until a message starting with "Check in" appears.
        val finished = StandIn.await { ShadowLog.getLogsForTag("JGOKeypr").map { it.msg }.firstOrNull { it.startsWith("Check in") } }

        // Before unlocking, the device must report Bluetooth LE support, an enabled adapter and
        // Bluetooth permission at the ALWAYS level; the first two are set on Robolectric shadows
        // and the third on the SDK's permission state.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        sdk.permissions.onPermissionChanged(JGOAppPermission.BLUETOOTH, JGOAccessLevel.ALWAYS)
        sdk.run("KEYPR_UNLOCK", "R-100")
        // keypr_unlock_status reads "unlocking" while the attempt runs, so the wait skips that
        // value and takes the first one after it.
        val status = StandIn.await { sdk.variables.getVariable("keypr_unlock_status")?.value?.takeIf { it != "unlocking" } }
        println("keypr: $finished; door: $status")
        assertEquals("Check in finished for R-100", finished)
        // The server's raw /_records text must hold an entry whose id is keypr.
        assertTrue(StandIn.control("/_records").contains("\"id\": \"keypr\""))
        assertEquals("unlocked", status)
    }

    @Test
    fun checkInThatFailedToStartCanBeTriedAgain() {
        val started = mutableListOf<String>()
        // This source fails the first start with an IOException and succeeds on every later call,
        // and both observe methods emit SUCCESS at once.
        val source = object : KeyprTaskSource {
            override fun startMobileCheckIn(reservationId: String) {
                started += reservationId
                if (started.size == 1) throw java.io.IOException("network down")
            }
            override fun observeMobileCheckInState(reservationId: String) = FlowWrapper(flowOf(JGOKeyprTaskState.SUCCESS))
            override fun startMobileCheckOut(reservationId: String) = Unit
            override fun observeMobileCheckOutState(reservationId: String) = FlowWrapper(flowOf(JGOKeyprTaskState.SUCCESS))
            override fun emailFolio(reservationId: String, email: String) = Unit
            override fun getUnlocker(reservationId: String) = throw UnsupportedOperationException()
        }
        val logger = JGOLogger(null, null)
        val helper = KeyprHelper(logger, Mutex(), HashSet(), KeyprMobileSdkWithCoroutines(source, logger), true)
        // The first run is wrapped in runCatching because the start failure may surface as an
        // exception; the second run is not wrapped, so it must complete.
        val first = runCatching { runBlocking { JGOKeyprCheckInOutInteractorStart(helper, ReservationId("R-300")).run() } }
        runBlocking { JGOKeyprCheckInOutInteractorStart(helper, ReservationId("R-300")).run() }
        println("keypr check in after a failed start: ${first.exceptionOrNull()}, then started $started")
        // Both runs must reach startMobileCheckIn, so the failed first start does not stop the
        // second one from starting.
        assertEquals(listOf("R-300", "R-300"), started)
    }

    @Test
    fun folioGoesToTheGivenAddressAfterConfirming() {
        StandIn.control("/_variables", """{"access_token": "keypr-token"}""")
        val sdk = startAtHome()
        sdk.dispatch("KEYPR_EMAIL_FOLIO", "R-100", "guest@example.com")
        val confirm = awaitDialog()
        // Confirming with the positive button sends the request, and the result then arrives as a
        // second dialog, awaited past the confirm dialog.
        confirm.press(AlertDialog.BUTTON_POSITIVE)
        val done = awaitDialog(confirm)
        println("keypr folio: ${confirm.message} / ${done.message} / ${KeyprMobileSdk.foliosRequested}")
        // The confirmation names the address that was given as the second command argument.
        assertEquals("Request a copy of your folio to be emailed to guest@example.com?", confirm.message)
        assertTrue(KeyprMobileSdk.foliosRequested.contains("R-100" to "guest@example.com"))
    }

    @Test
    fun folioWithoutAnyAddressIsNotRequested() {
        val sdk = startAtHome()
        // With no address argument and no server variables set, the app shows a dialog instead of
        // asking for the folio.
        sdk.dispatch("KEYPR_EMAIL_FOLIO", "R-200")
        val dialog = awaitDialog()
        println("keypr folio without address: ${dialog.message}")
        assertEquals("There’s no email address associated with this account.", dialog.message)
        // No folio request for R-200 may have reached KeyprMobileSdk.
        assertTrue(KeyprMobileSdk.foliosRequested.none { it.first == "R-200" })
    }
}
