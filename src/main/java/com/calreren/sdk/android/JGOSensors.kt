/*
 * Detects shakes from the accelerometer and turns them into scene actions. Each app start,
 * observed through lifecycleEvents, resets the shake state to rest at Earth gravity and registers
 * listeners that are not yet registered. Accelerometer readings update a smoothed change in
 * acceleration magnitude. When it crosses the threshold after the cooldown, and only while the
 * interaction state is active, the shake runs the action of the first visible ShakeBox in the
 * current scene, or emits on the controller's events when there is none.
 */
package com.calreren.sdk.android

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.calreren.sdk.box.ShakeBox
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.infra.AppCycleAdapter
import com.calreren.sdk.infra.AppCycleObservable
import com.calreren.sdk.infra.SceneInteractionController
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.util.observeValue
import kotlin.math.abs
import kotlin.math.sqrt

@Suppress("JavaDefaultMethodsNotOverridingByDelegation")
class JGOSensors(
    lifecycleEvents: AppCycleObservable,
    private val shakeMonitor: SceneInteractionController,
    private val appContext: Context,
    @Suppress("UNUSED_PARAMETER") propertyManager: JGOPropertyManager,
) {
    /**
     * Looked up on first use, which happens in onAppStarted.
     */
    private val sensorManager: SensorManager by lazy {
        appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (event == null || event.sensor == null) return
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    // Only the first three values are read: the x, y and z acceleration.
                    val (x, y, z) = event.values
                    previousMagnitude = currentMagnitude
                    currentMagnitude = sqrt(x * x + y * y + z * z)
                    var delta = currentMagnitude - previousMagnitude
                    // Works as a decaying sum that keeps 90% of the previous total at each step.
                    // From rest at 9.81, a reading of magnitude 25 gives delta 15.19 and a total
                    // above 12, which counts as a shake. Steady readings let the total shrink
                    // toward zero.
                    smoothedDelta = 0.9f * smoothedDelta + delta
                    if (abs(smoothedDelta) >= 12f) {
                        val now = System.currentTimeMillis()
                        // Shakes within 2000 ms of the last accepted one are ignored, and
                        // lastShakeTime starts at 0 so the first shake passes. The cooldown
                        // restarts even when the interaction state is inactive and nothing is
                        // triggered.
                        if (now - lastShakeTime >= 2000) { // ms
                            lastShakeTime = System.currentTimeMillis()
                            // Searches the current scene's box tree in its iteration order for the
                            // first shake box that is effectively visible. With no current scene
                            // the result is null.
                            val box = shakeMonitor.sceneRoot.currentScene?.rootBox?.tree?.firstOrNull {
                                it.boxType == JGOBoxType.SHAKE && it.isEffectivelyVisible()
                            } as? ShakeBox
                            if (shakeMonitor.interactionState.isActive()) {
                                if (box != null) {
                                    val queue = box.params.scene.context.actionQueue
                                    box.shakeAction?.let { queue.enqueue(it) }
                                } else {
                                    shakeMonitor.events.emit(Unit)
                                }
                            }
                        }
                    }
                }

                else -> {}
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    // sensor state data
    private var accelerometerRegistered = false
    /**
     * The flags are set true on first registration and nothing in this class clears them, so later
     * app starts only reset the shake fields.
     */
    private var gyroscopeRegistered = false

    // shake detection state
    private var smoothedDelta = 0f
    private var currentMagnitude = 0f
    private var previousMagnitude = 0f
    private var lastShakeTime = 0L

    init {
        lifecycleEvents.observeValue(object : AppCycleAdapter() {
            @SuppressLint("MissingPermission")
            override fun onAppStarted() {
                // reset shake fields
                smoothedDelta = 0f
                // Starting both magnitudes at gravity means a device at rest gives a delta near
                // zero on its first reading, rather than a jump of about 9.8 from zero.
                currentMagnitude = SensorManager.GRAVITY_EARTH
                previousMagnitude = SensorManager.GRAVITY_EARTH
                // Register listeners
                if (!accelerometerRegistered) {
                    accelerometerRegistered = true
                    sensorManager.registerListener(
                        sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL,
                    )
                }
                if (!gyroscopeRegistered) {
                    gyroscopeRegistered = true
                    // This registration uses the same listener for the step counter; its events
                    // land in the empty else branch of onSensorChanged.
                    sensorManager.registerListener(
                        sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                        SensorManager.SENSOR_DELAY_FASTEST,
                    )
                }
            }
        })
    }

    companion object
}
