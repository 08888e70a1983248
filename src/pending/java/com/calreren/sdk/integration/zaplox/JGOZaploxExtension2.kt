package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.infra.JGOContext

private class JGOZaploxVerificationDialogCompleteListenerZaplox(
    private val context: JGOContext,
    private val extension: JGOZaploxExtension
) : (Boolean) -> Unit {
    /**
     * Reloads and then publishes reservations whatever the value of success.
     */
    override fun invoke(success: Boolean) {
        context.executor.launch {
            extension.loadReservations()
            extension.publishReservations()
        }
    }

}
