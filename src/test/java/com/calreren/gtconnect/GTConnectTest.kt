/*
 * Checks the GT connect and disconnect actions against Robolectric's Bluetooth adapter, on the app
 * started through StandIn. GT_CONNECT first runs with Bluetooth off. The test catches the enable
 * request that the action starts for a result, declines it through the activity interactor, and
 * records the terminal's state. It then switches Bluetooth on, connects and disconnects. At each
 * step it compares the terminal's connected flag, player id and last sound.
 */
package com.calreren.gtconnect

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import com.calreren.sdk.infra.JGOAggregateExtension
import com.calreren.sdk.infra.JGOSDKDelegate2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class GTConnectTest {
    @Test
    fun connectWritesThePlayerIdOnlyWithBluetoothOnAndDisconnectEndsTheLink() {
        val app = RuntimeEnvironment.getApplication()
        // The permissions and the LE feature are set before the app starts, so the adapter's
        // enabled state is the only thing that differs between the two connect attempts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter())
        bluetooth.setEnabled(false)
        val sdk = StandIn.startApp()
        StandIn.awaitScene(sdk, "home")
        // single() fails the test unless exactly one GT extension is registered in the aggregate
        // extension.
        val gt = (sdk.extension as JGOAggregateExtension).extensions.filterIsInstance<JGOAndroidGTConnectExtension>().single()
        val terminal = gt.adapter.terminal

        // Bluetooth off: the code asks the system to switch it on and, refused, connects nothing.
        val refused = StandIn.enqueue(sdk, "GT_CONNECT", "PLAYER-42")
        val activities = JGOSDKDelegate2.getInstance().activityInteractor
        // Polls the current activity's queued results until the action's ACTION_REQUEST_ENABLE
        // request appears.
        val ask = StandIn.await {
            shadowOf(activities.currentActivity).nextStartedActivityForResult?.takeIf { it.intent.action == BluetoothAdapter.ACTION_REQUEST_ENABLE }
        }
        // The user declines; the main activity hands the result on as it does.
        activities.onActivityResult(ask.requestCode, Activity.RESULT_CANCELED, null)
        // Waiting for the refused job to complete makes whileOff the state after the declined
        // request, not a state read midway through the action.
        StandIn.await { refused.takeIf { it.isCompleted } }
        val whileOff = terminal.connected to terminal.playerId

        bluetooth.setEnabled(true)
        // dispatch returns only once the connect job has completed, so the terminal can be read
        // directly afterwards.
        StandIn.dispatch(sdk, "GT_CONNECT", "PLAYER-42")
        val connected = terminal.connected to terminal.playerId
        StandIn.dispatch(sdk, "GT_DISCONNECT")
        println("asked ${ask.intent.action}; while off $whileOff; connected $connected; after disconnect ${terminal.connected}, sound ${terminal.lastSound}")
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.action)
        assertEquals(false to null, whileOff)
        assertEquals(true to "PLAYER-42", connected)
        assertEquals(false to false, terminal.connected to terminal.lastSound)
    }
}
