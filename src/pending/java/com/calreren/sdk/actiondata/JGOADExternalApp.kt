package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType

/**
 * Opens an external application
 *
 * Opens an app that maps to the URL that you specify. If the app cannot be opened, the
 * specified fallback URL loads.
 *
 * Parameters
 * - URL (uri)
 * - URL to use if the app cannot be opened given the above URI
 * - Toolbar background color (color)
 * - Toolbar foreground color (color)
 * - Back button text
 */
class JGOADExternalApp(val params: ActionParams) : ActionHandler {

    /**
     * Entries follow the documented parameter order above.
     */
    enum class Parameters {
        URI,
        FALLBACK_URL,
        TOOLBAR_COLOR,
        FOREGROUND_COLOR,
        BACK_BUTTON_TEXT,
    }

    override suspend fun perform(services: SdkServices) {
        val uri = q.v1(params.providerFor(Parameters.URI))
        val fallbackURL = q.v1(params.providerFor(Parameters.FALLBACK_URL))
        val toolbarColor = q.a1(params.providerFor(Parameters.TOOLBAR_COLOR))
        val foregroundColor = q.a1(params.providerFor(Parameters.FOREGROUND_COLOR))
        val backButtonText = q.v1(params.providerFor(Parameters.BACK_BUTTON_TEXT))

        // Only a null or empty URI is rejected here. A whitespace-only one passes, unlike the
        // blank check on the fallback below.
        if (uri.isNullOrEmpty()) {
            services.report.error(
                type = JGOReportEventType.HTTP,
                key = "URL is blank",
            )
            return
        }

        val externalAction = ExternalAction.OpenUri(
            uri = uri,
            backgroundColor = toolbarColor,
            foregroundColor = foregroundColor,
            title = backButtonText,
        )

        // The launch event is reported before the attempt, so it is recorded even when the app
        // cannot be opened and the fallback is used.
        services.report.event(
            type = JGOReportEventType.HTTP,
            key = "launch uri",
            props = hashMapOf(
                "url" to uri,
            ),
        )

        // On failure, the fallback keeps the same colors and back-button title and swaps only the
        // URI. It is handed to the external-URL handler.
        if (!services.intents.launchIfPossible(action = externalAction)) {
            if (fallbackURL.isNullOrBlank()) {
                services.report.error(
                    type = JGOReportEventType.HTTP,
                    key = "Fallback URL is invalid",
                )
                return
            }

            JGOADExternalUrl.doHttpAction(
                box = params.box,
                action = externalAction.copy(uri = fallbackURL),
                services = services,
            )
        }
    }

    override fun toString(): String = "OPEN_APP"
}
