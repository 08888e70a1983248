/*
 * Acts as the process-wide SDK holder that wires Android-side services from the runtime config and
 * the component graph. The companion exposes a single instance, and getConfig and getInstance
 * throw until that instance is assigned. Construction builds the permission, USB, alarm,
 * notification, messaging and autofill helpers and subscribes the alarm scheduler to the event
 * source. It then installs CrashHandler as the default uncaught-exception handler and finally
 * starts the interceptor if one was given.
 */
package com.calreren.sdk.infra

import android.app.Application
import com.calreren.sdk.ServiceInterceptorProvider
import com.calreren.sdk.android.AlarmScheduler
import com.calreren.sdk.android.AutofillCommitter
import com.calreren.sdk.android.JGOAndroidLocationMonitor
import com.calreren.sdk.android.JGOSensors
import com.calreren.sdk.android.JGOUsbAccessoryHandler
import com.calreren.sdk.android.notifications.JGOFirebaseMessaging
import com.calreren.sdk.android.notifications.NotificationEvents
import com.calreren.sdk.android.ui.PermissionInteractor
import com.calreren.sdk.network.JGOCoilImageBackend
import com.calreren.sdk.util.observeValue

class JGOSDKDelegate2(
    val config: AppRuntime,
    app: Application,
    val dependencies: JGOAppComponents,
    intercepter: ServiceInterceptorProvider?,
    val isDebug: Boolean,
) {
    companion object {
        /**
         * Set from outside; every static lookup below depends on it being non-null.
         */
        @JvmField
        var instance: JGOSDKDelegate2? = null

        fun getConfig(): AppRuntime {
            return getInstance().config
        }

        /**
         * A missing instance becomes a RuntimeException that tells the caller to initialise first,
         * instead of a bare NullPointerException.
         */
        fun getInstance() =
            try {
                instance!!
            } catch (e: NullPointerException) {
                throw RuntimeException("You must first call JGOSDKDelegate.onCreate")
            }
    }

    val activityInteractor = dependencies.activityInteractor
    /**
     * The cast requires config.permissionRequester to be a JGOAndroidPermissionPrompts; any other
     * implementation fails here with a ClassCastException during construction.
     */
    val permissionInteractor = PermissionInteractor(
        config.permissions,
        config.permissionRequester as JGOAndroidPermissionPrompts,
        activityInteractor,
    )
    val display = dependencies.display
    /**
     * Built only when the property supports USB and null otherwise, so callers must handle its
     * absence.
     */
    val usbAccessoryHandler: JGOUsbAccessoryHandler? = if (config.property.supportUSB) {
        JGOUsbAccessoryHandler(
            config.eventSource,
            activityInteractor,
            config.logger,
            config.propertyManager,
            config.reports,
            config.variables,
            config.interactionState,
            config.variables,
            config.session,
        )
    } else {
        null
    }
    val alarmScheduler = AlarmScheduler(app, config.fencesDownloader)
    val notifications: NotificationEvents
    val firebaseMessaging: JGOFirebaseMessaging
    val nativeBridge: AutofillCommitter
    val imageBackend: JGOCoilImageBackend

    init {
        config.eventSource.observeValue(alarmScheduler)
        JGOAndroidLocationMonitor(
            logger = config.logger,
            lifecycleEvents = config.eventSource,
            app = app,
            appPermissions = config.permissions,
            locationHandler = config.locationHandler,
        )

        val mediaPlayerHolder = MediaPlayerHolder(app)
        imageBackend = dependencies.imageBackend
        notifications = dependencies.notificationChannels
        firebaseMessaging = JGOFirebaseMessaging(
            logger = config.logger,
            interactionState = config.interactionState,
            appContext = app,
            report = config.reports,
            soundPlayer = mediaPlayerHolder,
            executor = config.executor,
            appViewModel = config.viewModel,
            firebaseMessagingEvents = notifications,
            androidNotificationManager = dependencies.notificationRegistry,
        )
        nativeBridge = AutofillCommitter(activityInteractor, app)
        JGOSensors(
            lifecycleEvents = config.eventSource,
            shakeMonitor = config.sceneInteractionController,
            appContext = app,
            propertyManager = config.propertyManager,
        )

        // add crash handler
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The current default handler is captured before the replacement and passed to
        // CrashHandler, which forwards each crash to it after its own reporting, so an earlier
        // handler keeps working.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this, previousHandler))

        intercepter?.start()
    }
}
