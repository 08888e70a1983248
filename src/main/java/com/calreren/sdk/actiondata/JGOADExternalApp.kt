package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.util.HexColor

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
        val uri = params.providerFor(Parameters.URI).getValue(JGONodeAttributeValueType.StringType)
        val fallbackURL = params.providerFor(Parameters.FALLBACK_URL).getValue(JGONodeAttributeValueType.StringType)
        val toolbarColor = HexColor.parseOrNull(params.providerFor(Parameters.TOOLBAR_COLOR).getValue(JGONodeAttributeValueType.StringType))
        val foregroundColor = HexColor.parseOrNull(params.providerFor(Parameters.FOREGROUND_COLOR).getValue(JGONodeAttributeValueType.StringType))
        val backButtonText = params.providerFor(Parameters.BACK_BUTTON_TEXT).getValue(JGONodeAttributeValueType.StringType)

        // Only a null or empty URI is rejected here. A whitespace-only one passes, unlike the
        // blank check on the fallback below.
        if (uri.isNullOrEmpty()) {
            services.report.logError(
                JGOReportEventType.HTTP,
                "URL is blank",
            )
            return
        }

        val externalAction = ExternalAction.Uri(
            uri = uri,
            toolbarColor = toolbarColor,
            foregroundColor = foregroundColor,
            backButtonText = backButtonText,
        )

        // The launch event is reported before the attempt, so it is recorded even when the app
        // cannot be opened and the fallback is used.
        services.report.logInfoWithEntries(
            JGOReportEventType.HTTP,
            "launch uri",
            hashMapOf(
                "url" to uri,
            ),
        )

        // On failure, the fallback keeps the same colors and back-button title and swaps only the
        // URI. It is handed to the external-URL handler.
        if (!services.intents.launchIfPossible(externalAction)) {
            if (fallbackURL.isNullOrBlank()) {
                services.report.logError(
                    JGOReportEventType.HTTP,
                    "Fallback URL is invalid",
                )
                return
            }

            JGOADExternalUrl.doHttpAction(
                box = params.box,
                intent = externalAction.copy(uri = fallbackURL),
                services = services,
            )
        }
    }

    override fun toString(): String = "OPEN_APP"
}
