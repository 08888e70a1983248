/*
 * Asks the user for camera, Bluetooth, notification and location access and reports the resulting
 * level as a JGOAccessLevel. requestPermission reads the current level with accessLevelFor,
 * returns at once when it is already ALWAYS, runs the flow for that permission, then reads the
 * level again. Each system prompt goes through runAndAwait, which parks the coroutine in
 * pendingContinuation until it is resumed. Only one wait is live at a time, because starting a new
 * one cancels the old one. The companion holds checks that need only a Context, so they can run
 * without an instance.
 */
package com.calreren.sdk.infra

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import androidx.core.app.ActivityCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calreren.sdk.R
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.core.app.NotificationManagerCompat

class JGOAndroidPermissionPrompts(
    private val context: Context,
    private val host: JGOAndroidActivityInteractor,
) : PermissionRequester {
    /**
     * The one parked wait, set by runAndAwait. It is public, so it can be resumed from outside the
     * class, and it is replaced and cancelled by the next runAndAwait call.
     */
    var pendingContinuation: CancellableContinuation<Unit>? = null

    /**
     * These checks depend only on the passed Context and the SDK level, not on the host activity.
     */
    companion object HostPermissionChecks {
        /**
         * Android 12 and later lets the user grant approximate location alone, so both fine and
         * coarse are requested and either one counts as held. Older releases use fine only.
         */
        val locationPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        /**
         * Check whether notifications are enabled for this app.
         */
        fun areNotificationsEnabled(context: Context) : Boolean {
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED)
            ) {
                return false
            }

            // App-level switch from NotificationManagerCompat. It is combined with the channel
            // check below on Android 8 and later.
            val result = NotificationManagerCompat.from(context).areNotificationsEnabled()
            // On Android 8 and later the "CalrerenChannelId" channel must also not be
            // IMPORTANCE_NONE. If that channel does not exist, the importance is null, which is
            // not NONE, so only the app-level result counts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return result &&
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        .getNotificationChannel("CalrerenChannelId")?.importance !=
                        NotificationManager.IMPORTANCE_NONE
            } else {
                return result
            }
        }
    }

    /**
     * Never lowers access on its own. Each branch only shows prompts and waits, and the returned
     * value is whatever accessLevelFor reads afterwards.
     */
    override suspend fun requestPermission(permission: JGOAppPermission): JGOAccessLevel {
        val preLevel = accessLevelFor(permission)
        var shouldOpenSettings = false
        // Skips every prompt when access is already full. For LOCATION this means FOREGROUND still
        // goes on to ask for more.
        if (preLevel == JGOAccessLevel.ALWAYS) {
            return preLevel
        }
        when (permission) {
            JGOAppPermission.CAMERA -> {
                // Below Android 6 nothing is requested, and shouldOpenSettings stays false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    runAndAwait {
                        host.currentActivity?.let {
                            ActivityCompat.requestPermissions(
                                it,
                                arrayOf(Manifest.permission.CAMERA),
                                1337,
                            )
                        }
                    }
                    // Only CAMERA arms the follow-up settings dialog. The other permissions never
                    // reach it.
                    shouldOpenSettings = true
                }
            }
            JGOAppPermission.BLUETOOTH -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    runAndAwait {
                        host.currentActivity?.let {
                            ActivityCompat.requestPermissions(
                                it,
                                arrayOf(
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                ),
                                1337,
                            )
                        }
                    }
                } else {
                    // Before Android 12 Bluetooth scanning is gated by location, so the location
                    // flow runs instead. This matches the fine-location check in accessLevelFor.
                    requestLocationPermission(1337)
                }
            }
            JGOAppPermission.NOTIFICATIONS -> promptForNotifications()
            JGOAppPermission.LOCATION ->
                requestLocationPermission(1337)
        }

        val postLevel = accessLevelFor(permission)
        // Example: the camera is still denied after the prompt, so postLevel is NONE and the
        // rationale check below decides whether to show the dialog.
        if (shouldOpenSettings && postLevel != JGOAccessLevel.ALWAYS) {
            when (permission) {
                JGOAppPermission.CAMERA -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val activity = host.currentActivity
                        // Holds whether the system would show a rationale. A false value after a
                        // denial means the system prompt will no longer appear, so only settings
                        // can grant it. A missing activity also counts as false.
                        val shouldNotShow = activity?.run {
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        } ?: false

                        if (!shouldNotShow) {
                            // Dialogs must be built on the main thread, so the dialog is posted
                            // there. The result is returned without waiting for the user's choice.
                            activity?.runOnUiThread { showCameraSettingsDialog(activity) }
                        }
                    }
                }
                else -> { /* no-op */ }
            }
        }

        return postLevel
    }

    /**
     * Reads access without prompting, except that LOCATION consults the current activity for
     * rationale state.
     */
    fun accessLevelFor(perm: JGOAppPermission): JGOAccessLevel {
        return when (perm) {
            JGOAppPermission.BLUETOOTH -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (hasPermission(Manifest.permission.BLUETOOTH_SCAN) &&
                        hasPermission(Manifest.permission.BLUETOOTH_CONNECT)
                    ) JGOAccessLevel.ALWAYS else JGOAccessLevel.NONE
                } else {
                    // Example: on Android 11 with fine location granted, Bluetooth reports ALWAYS
                    // without any Bluetooth permission being checked.
                    if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        JGOAccessLevel.ALWAYS
                    } else {
                        JGOAccessLevel.NONE
                    }
                }
            }
            JGOAppPermission.CAMERA -> if (hasPermission(Manifest.permission.CAMERA)) {
                JGOAccessLevel.ALWAYS
            } else {
                JGOAccessLevel.NONE
            }
            JGOAppPermission.NOTIFICATIONS -> {
                if (areNotificationsEnabled(context)) {
                    JGOAccessLevel.ALWAYS
                } else {
                    JGOAccessLevel.NONE
                }
            }
            JGOAppPermission.LOCATION -> {
                // This is true only on Android 6 and later when no entry of locationPermissions is
                // granted. Holding coarse alone on Android 12 makes it false.
                val deniedLocationPerms =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    locationPermissions.none { hasPermission(it) }

                if (deniedLocationPerms) {
                    // A rationale being due for any location permission marks an earlier refusal
                    // as DENIED. Otherwise the result is NONE. If there is no current activity,
                    // the result is NONE.
                    val shouldPrompt = locationPermissions.any {
                        host.currentActivity
                            ?.shouldShowRequestPermissionRationale(it) == true
                    }
                    if (shouldPrompt) {
                        JGOAccessLevel.DENIED
                    } else {
                        JGOAccessLevel.NONE
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    !hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                ) {
                    JGOAccessLevel.FOREGROUND
                } else {
                    JGOAccessLevel.ALWAYS
                }
            }
        }
    }

    /**
     * Below Android 6 every permission is treated as held.
     */
    fun hasPermission(s: String): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            context.checkSelfPermission(s) == PackageManager.PERMISSION_GRANTED

    /**
     * Reads the app's declared permission list, not the granted state. It returns true only when
     * ACCESS_BACKGROUND_LOCATION appears in the list, and an absent list counts as empty.
     */
    private fun hasBackgroundLocationPermission(): Boolean {
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_PERMISSIONS
        )
        return packageInfo.requestedPermissions.orEmpty()
            .contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /**
     * Nothing is cached here besides pendingContinuation, and reset leaves that untouched.
     */
    override fun reset() {
        // no-op
    }

    /**
     * First secures the runtime permission on Android 13 and later, then sends the user to
     * settings if the app switch or the channel still blocks notifications.
     */
    private suspend fun promptForNotifications() {
        if (Build.VERSION.SDK_INT >= Build
                .VERSION_CODES
                .TIRAMISU &&
            !hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        ) {
            runAndAwait {
                host.currentActivity?.let {
                    ActivityCompat.requestPermissions(
                        it,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1337,
                    )
                }
            }
            // abort if permission is denied
            if (!hasPermission(Manifest.permission.POST_NOTIFICATIONS)) return
        }

        // are notifications disabled at the app level?
        // we don't actually need to prompt. just send the user to system settings
        if (accessLevelFor(JGOAppPermission.NOTIFICATIONS) == JGOAccessLevel.ALWAYS) return
        // With no current activity the settings screen is skipped, and the call returns without
        // waiting.
        host.currentActivity?.let { currentActivity ->
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // show system notification settings for just this app
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(
                    Settings.EXTRA_APP_PACKAGE,
                    currentActivity.packageName
                )
            } else {
                // before API 26 the app is passed via the legacy extras
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // These keys are plain strings because older releases define no Settings constants
                // for them.
                intent.putExtra("app_package", currentActivity.packageName)
                intent.putExtra("app_uid", currentActivity.applicationInfo.uid)
            }
            // this triggers the system notification settings UI
            runAndAwait { currentActivity.startActivity(intent) }
        }
    }

    /**
     * Picks one of three flows by SDK level and by whether background location is declared. Below
     * Android 6 it requests nothing.
     */
    private suspend fun requestLocationPermission(requestCode: Int) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                hasBackgroundLocationPermission() -> {
                // The foreground set is requested first because background access can be asked for
                // only once foreground is held.
                if (!accessLevelFor(JGOAppPermission.LOCATION).includesForegroundAccess) {
                    runAndAwait {
                        host.currentActivity?.requestPermissions(
                            locationPermissions,
                            requestCode,
                        )
                    }
                }

                // Background is asked for only once foreground is held. When the rationale is due, the
                // user must first accept the explanatory dialog.
                val shouldPrompt =
                    accessLevelFor(JGOAppPermission.LOCATION) == JGOAccessLevel.FOREGROUND &&
                        (
                            host.currentActivity?.let { a ->
                                if (ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                    // Suspends until the user picks a dialog button. Its Boolean
                                    // decides whether the background request follows.
                                    showSettingsDialog(a)
                                } else {
                                    true
                                }
                            } ?: false
                        )

                if (shouldPrompt) {
                    runAndAwait {
                        host.currentActivity?.requestPermissions(
                            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                            requestCode
                        )
                    }
                }
            }
            // On Android 10 fine and background can still be asked for in a single request.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                hasBackgroundLocationPermission() -> {
                runAndAwait {
                    host.currentActivity?.requestPermissions(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        ),
                        requestCode
                    )
                }
            }
            // Here background is either not declared or not a separate permission, so only the
            // foreground set is asked for.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                runAndAwait {
                    host.currentActivity?.requestPermissions(
                        locationPermissions,
                        requestCode,
                    )
                }
            }
        }
    }

    /**
     * Resumes with true for VIEW SETTINGS and false for CANCEL. Because the dialog cannot be
     * cancelled, it can only end through one of these two buttons.
     */
    private suspend fun showSettingsDialog(activity: Activity) =
        suspendCancellableCoroutine<Boolean> { continuation ->
            activity.runOnUiThread {
                val context = activity
                MaterialAlertDialogBuilder(activity)
                    .setTitle("Allow location access when not using the app?")
                    .setMessage(
                        SpannedString(
                            SpannableStringBuilder().apply {
                                // Shows the system's own label for the background location option,
                                // so the text matches the wording on the settings screen.
                                append("Please select “${context.packageManager.backgroundPermissionOptionLabel}” in ")
                                // Bolds the app name from resources so the user can find the right
                                // entry in settings.
                                append(context.getString(R.string.app_name), StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                append(" app settings.")
                            }
                        )
                    )
                    .setPositiveButton("VIEW SETTINGS") { _, _ ->
                        continuation.resumeWith(Result.success(true))
                    }
                    .setNeutralButton("CANCEL") { _, _ ->
                        continuation.resumeWith(Result.success(false))
                    }
                    .setCancelable(false)
                    .show()
            }
        }

    /** Offers the app's settings screen once the camera permission is denied for good. */
    private fun showCameraSettingsDialog(activity: Activity) {
        // Does not suspend. The positive button hands activity and 0 to ClickListener, and CANCEL
        // only dismisses the dialog.
        MaterialAlertDialogBuilder(activity)
            .setTitle("Allow camera access?")
            .setMessage("Camera access can be turned on in ${activity.getString(R.string.app_name)} app settings.")
            .setPositiveButton("VIEW SETTINGS", ClickListener(activity, 0))
            .setNeutralButton("CANCEL", null)
            .show()
    }

    // Cancels any earlier wait, then runs the block and suspends until the pending continuation is resumed.
    private suspend fun runAndAwait(block: () -> Unit) {
        // Cancelling the earlier wait makes its suspended caller resume with a
        // CancellationException, so two waits never share the field.
        pendingContinuation?.cancel(null)
        suspendCancellableCoroutine<Unit> {
            // The field is stored before block runs, so a resume made during block can still find
            // it. If block does nothing, the wait lasts until it is resumed or cancelled from
            // elsewhere.
            pendingContinuation = it
            block()
        }
    }
}
