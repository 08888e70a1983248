/*
 * Starts the app, shakes it on the home scene, and fills in and confirms the settings dialog that
 * appears. It then watches the server's request records for a startup request that carries the new
 * app id. Dialog fields are found by walking the dialog's view tree and keyed by their hint text.
 * The test therefore depends on the hints "App id" and "Server", and it also checks that the
 * Server field keeps the URL the test app talks to.
 */
package com.calreren.sdk.infra

import android.app.AlertDialog
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSensor

/** A shake on a scene without a shake box opens the internal settings; a new app id there restarts the app with it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOInternalAppSettingsTest {
    /**
     * Walks the tree depth-first and lazily, yielding each view before its children; a view that
     * is not a ViewGroup yields only itself.
     */
    private fun fields(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { fields(g.getChildAt(it)) } } ?: emptySequence())

    @Test
    fun shakeOpensSettingsThatChangeTheAppId() {
        StandIn.awaitScene(StandIn.startApp(), "home")
        val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // A 30 m/s² reading on the z axis serves as the shake; no timestamp is set on the event.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 30f)).build())

        val dialog = StandIn.await { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        val form = fields(shadowOf(dialog).view).filterIsInstance<EditText>().associateBy { it.hint.toString() }
        println("internal settings: ${form.mapValues { it.value.text }}")
        form.getValue("App id").setText("4321")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // control("/_records") returns the requests the server has seen as JSON. The startup
        // request is matched on appId 4321, since earlier startups carry the old id, and await
        // polls until it appears.
        val startup = StandIn.await {
            val requests = JSONObject(StandIn.control("/_records")).getJSONArray("requests")
            (0 until requests.length()).map { requests.getJSONObject(it) }
                .lastOrNull { it.getString("path") == "/v2/startup" && it.getJSONObject("form").optString("appId") == "4321" }
        }
        println("restarted with $startup")
        // The Server field was never edited, so it must still hold StandIn.url after the restart.
        assertEquals(StandIn.url, form.getValue("Server").text.toString())
    }
}
