package com.calreren.sdk.android.notifications

import android.app.Notification
import android.app.NotificationManager

/**
 * Manages active notifications, allowing us to reliably both show/hide them efficiently.
 */
abstract class NotificationRegistry(val manager: NotificationManager) {
    var notificationCounter : Int = 0

    /**
     * Argument order is (id, tag), the reverse of NotificationManager.cancel(tag, id), which this
     * forwards to.
     */
    open fun cancel(id: Int, tag: String) = manager.cancel(tag, id)

    open fun show(tag: String, id: Int, notification: Notification) {
        manager.notify(tag, id, notification)
    }

    abstract fun getNotificationIds(tag: String): Set<Int>

    companion object {}
}
