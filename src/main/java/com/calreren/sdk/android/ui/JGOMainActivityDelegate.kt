/*
 * Binds the main activity to shared app state. On construction it registers the activity with the
 * activity interactor, notifies the view model's lifecycle, copies orientation, density and font
 * scale into the root layout spec, and sets the window to draw edge to edge. onIntent turns a
 * launch intent's data URI into a JGOUri for the launch URI handler. Permission callbacks are
 * re-emitted as state events for observers.
 */
package com.calreren.sdk.android.ui

import android.content.Intent
import android.os.Build
import androidx.core.view.WindowCompat
import com.calreren.sdk.android.JGOUsbAccessoryHandler
import com.calreren.sdk.android.ui.compose.JGOMainComposeLayout
import com.calreren.sdk.infra.JGOAndroidActivityInteractor
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.JGOUri
import com.calreren.sdk.ui.JGOAppViewModel

class JGOMainActivityDelegate(
    val activityInteractor: JGOAndroidActivityInteractor,
    val appViewModel: JGOAppViewModel,
    val activity: JGOMainActivity,
    val usbAccessoryHandler: JGOUsbAccessoryHandler?,
    val permissions: PermissionInteractor,
    val composeLayout: JGOMainComposeLayout,
    val logger: JGOLogger) {
    var initialized: Boolean = false

    init {
        logger.info("JGOMainActivityDelegate", null) { "activityOnCreate() > $this" }
        // The reference check keeps the same activity instance from being emitted twice when the
        // delegate is created again for it.
        if (activityInteractor.mainActivity !== activity) {
            activityInteractor.mainActivity = activity
            activityInteractor.activityEvents.emit(activity)
        }
        appViewModel.lifecycle.onActivityCreated()
        syncDisplayConfig()
        configureWindow()
    }

    fun onIntent(intent: Intent?) {
        val data = intent?.data
        // A missing intent or an intent without data passes null to the launch handler, rather
        // than skipping the call.
        val uri = if (intent != null && data != null) {
            JGOUri(data.scheme, data.host, data.encodedQuery, data.fragment)
        } else {
            null
        }
        appViewModel.launchUriHandler.onLaunchUri(uri)
    }

    /** Permission results reach the permission interactor, which re-reads every access level. */
    fun processRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // arrayOf(*permissions) copies the Array<out String> into the Array<String> that
        // ActivityPermissionResult requires.
        activityInteractor.stateEvents.emit(ActivityPermissionResult(requestCode, arrayOf(*permissions), grantResults))
    }

    fun configureWindow() {
        val window = activity.getWindow()
        // Resize for the soft keyboard and keep it hidden initially
        window.setSoftInputMode(19)
        val sdkInt = Build.VERSION.SDK_INT
        // Let the content draw behind the system bars
        if (sdkInt >= 30) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        if (sdkInt >= 28) {
            // Extend into the display cutout on the short edges
            window.attributes.layoutInDisplayCutoutMode = 1
        }
    }

    fun syncDisplayConfig() {
        // The layout spec holds copies of these values, so they stay as they were read until this
        // method runs again.
        appViewModel.rootLayoutSpec.setLandscape(activity.resources.configuration.orientation == 2)
        appViewModel.rootLayoutSpec.scalingFactor.updateValue(activity.resources.displayMetrics.density, true)
        appViewModel.rootLayoutSpec.fontScale.updateValue(activity.resources.configuration.fontScale, true)
    }

    companion object Companion
}
