/*
 * Checks that a shake on the devices scene runs that scene's shake action. The app is started and
 * left to reach its home scene, then the devices scene is opened. An accelerometer event is then
 * handed to the app's sensor listeners through Robolectric's shadow SensorManager. The test is
 * done once the offer scene shows.
 */
package com.calreren.sdk.android

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.calreren.app.ShadowAppStart
import com.calreren.app.ShadowEncryptedSharedPreferences
import com.calreren.app.ShadowMMKV
import com.calreren.app.ShadowMasterKeys
import com.calreren.app.StandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class, ShadowMasterKeys::class, ShadowEncryptedSharedPreferences::class, ShadowAppStart::class])
class JGOSensorsTest {
    @Test
    fun shakeRunsTheShakeBoxAction() {
        val sdk = StandIn.startApp()
        StandIn.awaitScene(sdk, "home")
        // The jolt is sent only after the devices scene is open, so the shake box that answers it
        // is the one in that scene.
        StandIn.openScene(sdk, "devices")
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // A jolt of 25 m/s² on the accelerometer; the devices scene's SHAKE box answers with REPLACE_ROOT_SCENE offer.
        val jolt = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
            .setValues(floatArrayOf(0f, 25f, 0f)).setTimestamp(System.nanoTime()).build()
        // The event is passed straight to the listeners the app has registered with the shadow
        // manager; a listener registered later never sees it.
        sensors.sendSensorEventToListeners(jolt)
        // Returns the offer scene once it shows; its template id is printed to show which scene
        // the shake opened.
        val scene = StandIn.awaitScene(sdk, "offer")
        println("shake opened ${scene.templateId}")
    }
}
