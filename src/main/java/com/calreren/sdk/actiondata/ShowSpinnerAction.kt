/*
 * Shows the loading overlay with an optional message taken from the first argument.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ui.OverlayManager
import com.calreren.sdk.util.withLock

class ShowSpinnerAction(val params: ActionParams) : ActionHandler {
    override suspend fun perform(context: ActionContext) {
        val loading = context.loading
        val message = params.createValueProvider(0).getString()
        // Setting the overlay and refreshing both happen under the loading lock, so other holders
        // of that lock see them as one step.
        loading.lock.withLock {
            loading.currentOverlay =
                OverlayManager.OverlayMessages.OverlayMessage(message)
            loading.refresh()
        }
    }

    override fun toString(): String = "SHOW_SPINNER"
}
