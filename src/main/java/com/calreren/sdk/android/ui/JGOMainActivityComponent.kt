/*
 * Builds the main activity's object graph once, at construction, and exposes the resulting
 * delegate. The run block creates the scanners and passes them to the dialog renderer. It passes
 * that renderer into the compose layout and gives the layout to the delegate, so each step needs
 * the one before it. Most parts share the SDK's activity interactor and the view model's logger.
 */
package com.calreren.sdk.android.ui

import com.calreren.sdk.android.JGOAndroidScanners
import com.calreren.sdk.android.ui.compose.JGOMainComposeLayout
import com.calreren.sdk.infra.JGOSDKDelegate2
import com.calreren.sdk.ui.JGOAppViewModel

/**
 * A container for all the JGOMainActivity-level dependencies; builds the activity's delegate.
 */
class JGOMainActivityComponent(
    sdk: JGOSDKDelegate2,
    root: JGOAppViewModel,
    activity: JGOMainActivity,
    fullscreen: Boolean
) {
    val delegate: JGOMainActivityDelegate = run {
        val scanners = JGOAndroidScanners(
            activity = activity,
            activityInteractor = sdk.activityInteractor,
            logger = root.logger)
        val dialogRenderer = JGODialogRenderer(
            activity = activity,
            logger = root.logger,
            scanners = scanners,
            executor = sdk.config.executor,
            activityInteractor = sdk.activityInteractor,
            imageBackend = sdk.imageBackend,
            extension = sdk.config.extension
        )
        // Unlike the other parts built here, the compose layout takes its logger from sdk.config
        // rather than from root.
        val composeLayout = JGOMainComposeLayout(
            activity = activity,
            appViewModel = root,
            autofill = sdk.nativeBridge,
            activityInteractor = sdk.activityInteractor,
            firebaseMessaging = sdk.firebaseMessaging,
            logger = sdk.config.logger,
            display = sdk.display,
            coilImageLoader = sdk.imageBackend.imageLoader,
            isFullscreen = fullscreen,
            dialogRenderer = dialogRenderer
        )
        // Logged before the delegate is constructed.
        root.logger.v("JGOMainActivityComponent", null) { "init" }
        JGOMainActivityDelegate(
            activityInteractor = sdk.activityInteractor,
            appViewModel = root,
            activity = activity,
            permissions = sdk.permissionInteractor,
            composeLayout = composeLayout,
            usbAccessoryHandler = sdk.usbAccessoryHandler,
            logger = root.logger
        )
    }

    companion object {
    }
}
