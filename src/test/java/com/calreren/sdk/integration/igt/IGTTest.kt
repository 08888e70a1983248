/*
 * Tests the IGT actions against the connection held by the app's single JGOAndroidIGTExtension.
 * Two shadows let a tag be read without the NFC service: connect and close do nothing, and the
 * NDEF read returns the message the mock tag was built with. The first test dispatches a fixed
 * list of slot actions and records the connection state after each one. The second sends a tag
 * while the adapter is in reader mode, then runs a document upload. It checks the machine id taken
 * from the tag, plus the form and the header the server recorded.
 */
package com.calreren.sdk.integration.igt

import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.infra.AppRuntime
import com.calreren.sdk.infra.JGOAggregateExtension
import com.calreren.sdk.integration.igt.IGTConnection.Companion.ConnectionStatus
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNfcAdapter

/** Connecting to and closing a tag without the NFC service. */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
open class ShadowTagLink {
    /**
     * Does nothing, so connecting a tag technology reaches no NFC service.
     */
    @Implementation
    protected fun connect() = Unit

    /**
     * Closing is likewise a no-op.
     */
    @Implementation
    protected fun close() = Unit
}

/** The NDEF read of a tag without the NFC service: the message the tag was made with. */
@Implements(Ndef::class)
class ShadowNdefTag : ShadowTagLink() {
    /**
     * The Ndef instance this shadow is attached to, injected by Robolectric.
     */
    @RealObject
    private lateinit var ndef: Ndef

    /**
     * Returns the message cached from the EXTRA_NDEF_MSG extra the mock tag was created with,
     * instead of reading the tag.
     */
    @Implementation
    protected fun getNdefMessage(): NdefMessage = ndef.cachedNdefMessage
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class, ShadowNdefTag::class, ShadowTagLink::class])
class IGTTest {
    /**
     * Starts the app and waits for home, then returns the app with the IGT extension's connection.
     * single() fails unless exactly one such extension was loaded. visible is false unless a test
     * needs the activity shown.
     */
    private fun start(visible: Boolean = false): Pair<AppRuntime, IGTConnection> {
        val sdk = StandIn.startApp(visible)
        StandIn.awaitScene(sdk, "home")
        return sdk to (sdk.extension as JGOAggregateExtension).extensions.filterIsInstance<JGOAndroidIGTExtension>().single().connection
    }

    /**
     * One snapshot of the connection: the linked machine, the status, the account balance and the
     * credit meter, with both amounts in cents.
     */
    private fun IGTConnection.state() = listOf(processor.link, status, balanceInCents, creditMeterInCents)

    @Test
    fun slotActionsMoveCreditsBetweenAccountAndMachine() {
        val (sdk, link) = start()
        // StandIn.dispatch runs each action to completion before its state is taken, so the list
        // holds the state after each step, paired with the action's name, in order.
        val states = listOf(
            listOf("IGT_CONNECT", 3), listOf("IGT_TRANSFER", 3, 2500), listOf("IGT_POINTPLAY_ACTIVATE", 3),
            listOf("IGT_XTRACREDIT_ACTIVATE", 3), listOf("IGT_CASH_OUT_INTERCEPT_MODE", 3), listOf("IGT_ACCOUNT_INQUIRY", 3),
            listOf("IGT_CASH_OUT", 3), listOf("IGT_DISCONNECT", 3), listOf("IGT_CONNECT_WITH_CALIBRATION", -1, 30),
        ).map { StandIn.dispatch(sdk, *it.toTypedArray()); it[0] to link.state() }
        println(states.joinToString("\n"))
        val connected = ConnectionStatus.CONNECTED
        // Connecting to machine 3 shows a balance of 10 000 cents and an empty meter.
        assertEquals(listOf("slot 3", connected, 10_000L, 0L), states[0].second)
        // Transferring 2500 moves it from the balance to the meter: 10 000 - 2 500 = 7 500 left
        // and 2 500 on the meter. The next two steps raise the meter to 3 000 and then 5 000 while
        // the balance stays at 7 500.
        assertEquals(listOf("slot 3", connected, 7_500L, 2_500L), states[1].second)
        assertEquals(listOf("slot 3", connected, 7_500L, 3_000L), states[2].second)
        assertEquals(listOf("slot 3", connected, 7_500L, 5_000L), states[3].second)
        // States 4 and 5 are not compared; the intercept mode step is checked instead through the
        // flag it sets to 1.
        assertEquals(1, link.cashOutInterceptMode)
        // Cashing out returns the whole meter to the balance: 7 500 + 5 000 = 12 500, and the
        // meter is back to 0.
        assertEquals(listOf("slot 3", connected, 12_500L, 0L), states[6].second)
        // Disconnecting clears the link and the status but keeps both amounts.
        assertEquals(listOf(null, null, 12_500L, 0L), states[7].second)
        // Given -1 as the machine, the calibrated connect links slot 0 and the status is connected
        // again.
        assertEquals(listOf("slot 0", connected, 12_500L, 0L), states[8].second)
    }

    @Test
    fun nfcTagLinksItsMachineAndDocumentUploadPostsTheFile() {
        // Hardware, the system feature and an enabled adapter are all set before startup, so the
        // app finds usable NFC.
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true)
        // Shown, so the activity's dialog renderer (its NFC reader) is bound.
        val (sdk, link) = start(visible = true)
        // Enqueued, not dispatched, because the action waits for a tag and the test only sends one
        // after reader mode is on.
        val scan = StandIn.enqueue(sdk, "IGT_NFC_CONNECT")
        // Polls until the app has put the default adapter into reader mode, then returns that
        // adapter.
        val nfc = StandIn.await { NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()).takeIf { shadowOf(it).isInReaderMode } }
        // A JSON MIME record whose data field is the machine id the test expects the link to take.
        val payload = NdefMessage(NdefRecord.createMime("application/json", """{"data":"EGM-0042"}""".toByteArray()))
        val extras = Bundle().apply { putParcelable(Ndef.EXTRA_NDEF_MSG, payload); putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 512) }
        // The extras bundle sits in the same position as the tag's single technology entry, so the
        // shadow's NDEF read returns this payload.
        shadowOf(nfc).dispatchTagDiscovered(Tag.createMockTag(byteArrayOf(1), intArrayOf(6), arrayOf(extras), 0L))
        StandIn.await { scan.takeIf { it.isCompleted } }
        val tagged = link.state()
        StandIn.dispatch(sdk, "IGT_DISCONNECT")

        // The third argument holds the upload URL on the server; its x_data and json_payload are
        // expected back as the x-data header and as the form's player field.
        StandIn.dispatch(
            sdk, "IGT_DOC_UPLOAD", 2, "data:image/png;filename=licence.png;base64,aGVsbG8=",
            mapOf("play_help_url" to "${StandIn.url}/v2/upload", "x_data" to "player-42", "json_payload" to mapOf("player" to "42")),
        )
        // Takes the last request the server recorded on the upload path; last throws if there is
        // none.
        val upload = StandIn.records("requests").last { it["path"]!!.jsonPrimitive.content == "/v2/upload" }
        println("tagged ${tagged}; after disconnect ${link.state()}; upload $upload")
        assertEquals(listOf("EGM-0042", ConnectionStatus.CONNECTED, 10_000L, 0L), tagged)
        assertEquals(null, link.status)
        val form = upload["form"]!!.jsonObject.mapValues { it.value.jsonPrimitive.content }
        // The form holds the payload's field together with the document's base64 part, the type
        // from the first argument (2) and the extension from the data URL's filename.
        assertEquals(mapOf("player" to "42", "DocumentBinary" to "aGVsbG8=", "DocumentImageType" to "2", "DocumentFileExtension" to "png"), form)
        assertEquals("player-42", upload["headers"]!!.jsonObject["x-data"]!!.jsonPrimitive.content)
    }
}
