package com.calreren.sdk.android.notifications

import android.app.Notification
import android.app.NotificationManager

import java.util.HashMap
import java.util.HashSet

class TaggedNotificationRegistry(manager: NotificationManager) : NotificationRegistry(manager) {
    /**
     * Ids shown per tag; a tag's entry stays in the map even after its last id is cancelled.
     */
    val idsByTag = HashMap<String, MutableSet<Int>>()

    override fun cancel(id: Int, tag: String) {
        super.cancel(id, tag)
        idsByTag[tag]?.remove(id) // ignore false case because canceling non-existent ID is ok
    }

    /**
     * Unknown tags give an empty set; known tags give the stored set itself, which later show or
     * cancel calls change.
     */
    override fun getNotificationIds(tag: String) : Set<Int> = idsByTag[tag] ?: setOf()

    override fun show(tag: String, id: Int, notification: Notification) {
        super.show(tag, id, notification)
        idsByTag.getOrPut(tag) { HashSet() } += id // ignore false case because duplicate ID is ok
    }
}
