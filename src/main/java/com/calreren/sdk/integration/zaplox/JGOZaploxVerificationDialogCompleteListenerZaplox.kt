/*
 * Whenever the verification dialog completes, launches a background task that reloads the
 * reservations and then publishes them. Because of that order, the published value reflects the
 * fresh load.
 */
package com.calreren.sdk.integration.zaplox

import com.calreren.sdk.infra.JGOExtensionContext

private class JGOZaploxVerificationDialogCompleteListenerZaplox(
    private val context: JGOExtensionContext,
    private val extension: JGOZaploxExtension
) : (Boolean) -> Unit {
    /**
     * Reloads and then publishes reservations whatever the value of success.
     */
    override fun invoke(success: Boolean) {
        context.executor.launchInBackground {
            extension.loadReservations()
            extension.publishReservations()
        }
    }

}
