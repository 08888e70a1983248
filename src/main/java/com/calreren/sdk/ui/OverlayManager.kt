package com.calreren.sdk.ui

import com.calreren.sdk.util.Lockable
import com.calreren.sdk.util.ThreadProvider
import com.calreren.sdk.util.withLock
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A utility class to provide helpers for the management of App overlays, such as the loading indicator UI
 */
class OverlayManager(
    threads: ThreadProvider,
) {
    /**
     * Guarded by lock, like currentOverlay. refresh reads both and is only called while the lock
     * is held.
     */
    private val messages = mutableListOf<OverlayMessage>()
    val lock: Lockable = threads.newLock()
    var currentOverlay: OverlayMessage? = null
    val state = MutableStateFlow<OverlayState>(OverlayState.Hidden)

    sealed class OverlayState() {
        object Hidden : OverlayState() {
            override fun toString(): String = "Hidden"
        }

        data class Overlay(
            val message: String?,
        ) : OverlayState()
    }

    companion object OverlayMessages {
        class OverlayMessage(
            val text: String?,
        )
    }

    /**
     * Show an overlay. This method is thread safe and will add messages to a queue as they come in.
     */
    fun show(): SubscriptionCanceller {
        // We need a unique identifier for each message that is shown so that we don't
        // accidentally hide a different overlay message
        val newMessage = OverlayMessage("")
        lock.withLock {
            messages.add(newMessage)
            refresh()
        }

        // Calling the canceller twice is harmless: the second call removes nothing and only
        // recomputes the state.
        return SubscriptionCanceller(this, newMessage)
    }

    /**
     * Clear the current overlay. Thread safe; the state becomes hidden once no queued messages remain.
     */
    fun hide() {
        lock.withLock {
            currentOverlay = null
            refresh()
        }
    }

    /**
     * OverlayMessage does not override equals, so remove matches by identity even when texts are
     * equal.
     */
    fun hide(message: OverlayMessage) {
        lock.withLock {
            messages.remove(message)
            refresh()
        }
    }

    fun refresh() {
        // Get the remaining messages in the queue. This pads the current message
        // so we are always showing an overlay if a message is already being displayed.
        val nextMessages = messages + listOfNotNull(currentOverlay)
        // The last entry wins. currentOverlay comes after the queue when set; otherwise the newest
        // queued message shows. For example, with queue [A, B] and no currentOverlay, B's text is
        // shown. show always queues an empty text, so its overlays carry "".
        state.value = if (nextMessages.isEmpty()) {
            OverlayState.Hidden
        } else {
            OverlayState.Overlay(message = nextMessages.last().text)
        }
    }
}
