/*
 * Bundles the base extension context with Android-side pieces (activity interactor, application,
 * notification events and global settings) into one value object.
 */
package com.calreren.sdk.infra

import android.app.Application
import com.calreren.sdk.android.GlobalSettingsStore
import com.calreren.sdk.android.notifications.NotificationEvents

data class JGOAndroidExtensionContext(
    val base: JGOExtensionContext,
    val activityInteractor: JGOAndroidActivityInteractor,
    val appContext: Application,
    val firebaseMessagingEvents: NotificationEvents,
    val globalSettings: GlobalSettingsStore,
)
