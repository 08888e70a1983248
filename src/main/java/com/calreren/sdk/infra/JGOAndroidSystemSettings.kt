/*
 * Asks for Bluetooth and high-accuracy location through system screens and suspends each caller
 * until the answer comes back. awaitEnabled and awaitReady store their continuation in
 * pendingContinuation and start a system activity with their own request code. The activity-result
 * subscription set up in init matches that code, re-reads the device state where needed, resumes
 * the waiting caller and clears the slot. Only one request can wait at a time, so a second caller
 * gets false at once. When the location resolution dialog cannot be used,
 * promptForLocationSettings shows its own dialog that opens the location settings screen.
 */
package com.calreren.sdk.infra

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.calreren.sdk.box.JGOVariableRepository
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.util.observeValue

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

import android.provider.Settings
import androidx.appcompat.app.AlertDialog

/**
 * Tracks Bluetooth power state in the "bluetooth_status" variable and in activeState, and suspends
 * callers until the user returns from the system Bluetooth or location dialogs.
 */
class JGOAndroidSystemSettings(
    private val appContext: Application,
    private val activityInteractor: JGOAndroidActivityInteractor,
    variableRepo: JGOVariableRepository,
    appCycleObservable: AppCycleObservable,
    val logger: JGOLogger,
    private val dialogs: JGODialogs,
) : FlagSource {
    /**
     * Each request code tells the init subscription which pending request an activity result
     * belongs to; results with other codes are ignored.
     */
    companion object {
        private const val LOG_TAG = "JGOSystemSettings"
        private const val REQUEST_CODE_ENABLE_BT = 816
        private const val REQUEST_CODE_LOCATION_ENABLE = 817
        private const val REQUEST_CODE_LOCATION_APP_SETTINGS = 818
    }

    /**
     * Holds "unknown" until the updateBluetoothStatus call at the end of init replaces it.
     */
    private val bluetoothStatus = variableRepo.createInstanceVariable(
        name = "bluetooth_status",
        valueType = JGOVariableValueType.StringType,
        value = "unknown",
    )

    /**
     * One slot shared by the Bluetooth and location requests. Whoever resumes it must also set it
     * to null, or every later request is refused with false.
     */
    var pendingContinuation: CancellableContinuation<Boolean>? = null

    /**
     * Mirrors whether the Bluetooth adapter is on; an unknown state counts as false.
     */
    override val activeState = MutableStateFlow(false)

    /**
     * True only when both the GPS and network providers are on, and false when no activity is in
     * front.
     */
    val isHighAccuracyLocationEnabled
        get() = isLocationProviderEnabled(LocationManager.GPS_PROVIDER) &&
            isLocationProviderEnabled(LocationManager.NETWORK_PROVIDER)

    /**
     * Maps the three-way adapter check to a string, e.g. a SecurityException gives null, so the
     * variable becomes "unknown" and activeState false.
     */
    fun updateBluetoothStatus() {
        val enabled: Boolean? = safeCheckIfEnabled()
        bluetoothStatus.updateValue(
            when (enabled) {
                true -> "powered_on"
                false -> "powered_off"
                null -> "unknown"
            },
            true,
        )
        activeState.value = enabled ?: false
    }

    init {
        // For Bluetooth the result code is not read; the adapter is checked again, so only its
        // real state counts.
        activityInteractor.activityResultEvents.subscribe {
            when (it.requestCode) {
                REQUEST_CODE_ENABLE_BT -> {
                    pendingContinuation?.resume(safeCheckIfEnabled() == true)
                    pendingContinuation = null
                }
                REQUEST_CODE_LOCATION_ENABLE -> {
                    when (it.resultCode) {
                        Activity.RESULT_OK -> {
                            logger.verbose(LOG_TAG) {
                                "awaitHighAccuracyLocationEnabled(): User finished resolution request"
                            }
                            // RESULT_OK is not taken as success by itself; both providers are
                            // checked again, because high accuracy needs both.
                            pendingContinuation?.resume(isHighAccuracyLocationEnabled)
                            pendingContinuation = null
                        }
                        Activity.RESULT_CANCELED -> {
                            logger.verbose(LOG_TAG) {
                                "awaitHighAccuracyLocationEnabled(): User cancelled resolution request"
                            }
                            pendingContinuation?.resume(false)
                            pendingContinuation = null
                        }
                        else -> {
                            // An unexpected result code is reported and handled like a refusal.
                            logger.reportError(IllegalArgumentException(
                                "Unexpected resultCode from location settings ${it.resultCode}")
                            )
                            pendingContinuation?.resume(false)
                            pendingContinuation = null
                        }
                    }
                }
                // The settings screen's result code is not checked; the provider state on return
                // decides the answer.
                REQUEST_CODE_LOCATION_APP_SETTINGS -> {
                    val isEnabled = isHighAccuracyLocationEnabled
                    logger.verbose(LOG_TAG) {
                        "awaitHighAccuracyLocationEnabled(): User returned from settings " +
                            "with high accuracy = $isEnabled"
                    }
                    pendingContinuation?.resume(isEnabled)
                    pendingContinuation = null
                }
            }
        }

        // Every adapter state broadcast refreshes the variable and activeState.
        appContext.registerReceiver(
            object: BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    updateBluetoothStatus()
                }
            },
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
        )
        // App start and content resume also refresh, so changes made while the app was away are
        // picked up.
        appCycleObservable.observeValue(object : AppCycleAdapter() {
            override fun onAppStarted() {
                updateBluetoothStatus()
            }

            override fun onContentResumed() {
                updateBluetoothStatus()
            }
        })
        // Sets the first real value as soon as the object is built.
        updateBluetoothStatus()
    }

    /**
     * Any exception from the provider lookup counts as disabled, like a missing activity.
     */
    fun isLocationProviderEnabled(provider: String): Boolean {
        val activity = activityInteractor.currentActivity ?: return false
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return try {
            manager.isProviderEnabled(provider)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Shows a message and returns false when there is no adapter or no Bluetooth LE feature.
     * Returns true at once if Bluetooth is already on. Otherwise it suspends until the enable
     * request's result arrives.
     */
    @SuppressLint("MissingPermission")
    override suspend fun awaitEnabled(): Boolean {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            logger.debug(LOG_TAG) { "Bluetooth adapter is null" }
            dialogs.await(JGODialog.Message(msg = "Sorry, Bluetooth is not supported by your device."))
            return false
        }

        if (appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (safeCheckIfEnabled() == true) {
                return true // already running / enabled
            }
            
            val activity = activityInteractor.currentActivity ?: return false
            // On cancel the slot is cleared only if it still holds this continuation, so another
            // caller's wait is kept.
            return suspendCancellableCoroutine { c ->
                c.invokeOnCancellation { if (pendingContinuation === c) pendingContinuation = null }
                // A request is already waiting, so this caller gets false without a new screen
                // being started.
                if (pendingContinuation != null) {
                    c.resume(false)
                    return@suspendCancellableCoroutine
                }
                pendingContinuation = c
                activity.startActivityForResult(
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    REQUEST_CODE_ENABLE_BT,
                )
            }
        } else {
            logger.warn(LOG_TAG) { "Bluetooth LE is not supported by system" }
            dialogs.await(
                JGODialog.Message(msg = "Sorry, Bluetooth LE is not supported by your device."),
            )
            return false
        }
    }

    /**
     * Asks Play services whether the high-accuracy settings are met. It suspends until that check
     * completes and, when needed, until the resolution dialog or the settings screen returns.
     */
    override suspend fun awaitReady(): Boolean {
        if (isHighAccuracyLocationEnabled) {
            logger.verbose(LOG_TAG) { "awaitHighAccuracyLocationEnabled(): Already enabled" }
            return true
        }

        logger.verbose(LOG_TAG) { "awaitHighAccuracyLocationEnabled(): " +
            "Not enabled, requesting..." }

        val activity = activityInteractor.currentActivity ?: return false
        return suspendCancellableCoroutine { cont ->
            cont.invokeOnCancellation { if (pendingContinuation === cont) pendingContinuation = null }
            val client = LocationServices.getSettingsClient(activity)
            client
                .checkLocationSettings(
                    LocationSettingsRequest.Builder()
                        .addLocationRequest(
                            LocationRequest.create().apply {
                                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            },
                        )
                        .build(),
                )
                .addOnCompleteListener { task ->
                    if (!cont.isActive) {
                        // The check runs asynchronously, so a caller cancelled in the meantime
                        // gets no answer and does not take the slot.
                        return@addOnCompleteListener
                    }
                    // Report false while another request is still pending.
                    if (pendingContinuation != null) {
                        cont.resume(false)
                        return@addOnCompleteListener
                    }
                    // The slot is taken before the result is read, so the resolution dialog, the
                    // fallback prompt and the init subscription can all resume this continuation.
                    pendingContinuation = cont

                    try {
                        // getResult throws ApiException when the settings are not met; the status
                        // code then picks the path.
                        @Suppress("UNCHECKED_CAST")
                        task.getResult(ApiException::class.java)
                        logger.verbose(LOG_TAG) {
                            "awaitHighAccuracyLocationEnabled(): Location settings satisfied"
                        }
                        cont.resume(true)
                        pendingContinuation = null
                    } catch (ex: ApiException) {
                        when (ex.statusCode) {
                            // The system dialog's answer comes back under
                            // REQUEST_CODE_LOCATION_ENABLE, and the slot stays filled until then.
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                logger.verbose(LOG_TAG) {
                                    "awaitHighAccuracyLocationEnabled(): Resolution required, starting activity"
                                }
                                try {
                                    (ex as ResolvableApiException).startResolutionForResult(
                                        activity,
                                        REQUEST_CODE_LOCATION_ENABLE
                                    )
                                } catch (ex: IntentSender.SendIntentException) {
                                    // If the dialog cannot be started, the manual prompt takes
                                    // over and keeps the slot.
                                    logger.reportError(ex)
                                    promptForLocationSettings()
                                    return@addOnCompleteListener
                                } catch (ex: ClassCastException) {
                                    logger.reportError(ex)
                                    promptForLocationSettings()
                                    return@addOnCompleteListener
                                }
                                // just wait for result
                            }
                            // A system dialog cannot fix this case, so the user is sent to the
                            // settings screen instead.
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                logger.verbose(LOG_TAG) {
                                    "awaitHighAccuracyLocationEnabled(): Settings change unavailable"
                                }
                                promptForLocationSettings()
                            }
                            else -> {
                                // Any other status ends the wait with false.
                                logger.reportError(ex)
                                cont.resume(false)
                                pendingContinuation = null
                            }
                        }
                    }
                }
        }
    }

    /**
     * Works on pendingContinuation, so it must only run while the slot holds the waiting caller.
     * With no activity in front, that caller gets false.
     */
    private fun promptForLocationSettings() {
        val activity = activityInteractor.currentActivity
        if (activity == null) {
            pendingContinuation?.resume(false)
            pendingContinuation = null
            return
        }

        logger.verbose(LOG_TAG) { "awaitHighAccuracyLocationEnabled(): Prompting user to enable manually..." }
        // True when exactly one provider is on. For example, GPS off and network on gives the
        // "high accuracy" wording, and both off gives the "location services" wording.
        val providersEnabled =
            (isLocationProviderEnabled(LocationManager.GPS_PROVIDER) xor
                    isLocationProviderEnabled(LocationManager.NETWORK_PROVIDER))
        val message = if (providersEnabled)
            "Enable high accuracy location to continue."
        else
            "Enable location services to continue."

        // Dialogs must be built on the UI thread, so the prompt is posted there.
        activity.runOnUiThread { showLocationSettingsPrompt(activity, message) }
    }

    /** Asks the user to turn location on in the system settings; a refusal resumes the caller with false. */
    private fun showLocationSettingsPrompt(activity: Activity, message: String) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton("Settings") { _, _ ->
                logger.verbose(LOG_TAG) { LocationPromptViewSettings().orEmpty() }
                // The slot stays filled; the init subscription answers when the user comes back
                // under REQUEST_CODE_LOCATION_APP_SETTINGS.
                activity.startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    REQUEST_CODE_LOCATION_APP_SETTINGS,
                )
            }
            .setNegativeButton("Not now") { _, _ ->
                logger.verbose(LOG_TAG) { LocationPromptDeclined().orEmpty() }
                pendingContinuation?.resume(false)
                pendingContinuation = null
            }
            .setOnCancelListener {
                logger.verbose(LOG_TAG) { LocationPromptCancelled().orEmpty() }
                pendingContinuation?.resume(false)
                pendingContinuation = null
            }
            .show()
    }

    /**
     * Returns null when there is no adapter or when reading it throws SecurityException, and the
     * adapter's on/off state otherwise.
     */
    fun safeCheckIfEnabled(): Boolean? =
        try {
            BluetoothAdapter.getDefaultAdapter()?.isEnabled
        } catch (e: SecurityException) {
            logger.verbose(LOG_TAG) {
                "updateBluetoothStatus(): Missing permission to check if bluetooth is enabled"
            }
            null
        }
}
