/*
 * Checks that the SG connect action opens a session for a card number, and that disconnect clears
 * the card and ends the session. The number comes from the action's argument or, when there is
 * none, from the cardid variable. Bluetooth permissions, the LE feature and an enabled adapter are
 * set before startup. After each step the test reads the card from the adapter's device and the
 * state from the extension.
 */
package com.calreren.sdk.integration.sgconnect

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.infra.JGOAggregateExtension
import com.calreren.sdk.integration.sgconnect.JGOSGConnectAdapter.SGBLEConnectionState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class SGConnectTest {
    @Test
    fun connectOpensASessionForTheCardAndDisconnectEndsIt() {
        val app = RuntimeEnvironment.getApplication()
        // Both permissions and the LE feature are in place before startup; sgConnectAdapter!!
        // below fails the test if the extension has no adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val sdk = StandIn.startApp()
        StandIn.awaitScene(sdk, "home")
        val sg = (sdk.extension as JGOAggregateExtension).extensions.filterIsInstance<JGOSGConnectAndroidExtension>().single()
        // The same device object is read after each action; its cardNumber holds the card of the
        // current session.
        val device = sg.sgConnectAdapter!!.device

        StandIn.dispatch(sdk, "SG_CONNECT", "4000123")
        // Taken right after the connect has run, as a pair of card number and connection state.
        val byParam = device.cardNumber to sg.bleConnectionState
        StandIn.dispatch(sdk, "SG_DISCONNECT")
        val ended = device.cardNumber to sg.bleConnectionState
        // Without a card param the card comes from the cardid variable the server sends.
        StandIn.control("/_variables", """{"cardid": "4000999"}""")
        StandIn.enqueue(sdk, "SSE", "/v2/events") // the server-sent events the home scene's timer opens when shown
        // Polls until the variable has arrived, so that the connect without a param can find the
        // card.
        StandIn.await { sdk.variables.getVariableValue("cardid") }
        StandIn.dispatch(sdk, "SG_CONNECT")
        println("by param $byParam; ended $ended; by variable ${device.cardNumber}")
        assertEquals("4000123" to SGBLEConnectionState.CONNECTED, byParam)
        assertEquals(null to SGBLEConnectionState.DISCONNECTED, ended)
        assertEquals("4000999", device.cardNumber)
    }
}
