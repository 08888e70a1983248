package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType

/**
 * Opens the phone dialer with the tel on-page box contents.
 *
 * Parameters
 * - tel (Phone to dial)
 */
class JGOADExternalDialer(val params: ActionParams) : ActionHandler {
    enum class Parameters {
        TEL,
    }

    override suspend fun perform(services: SdkServices) {
        // A missing value becomes an empty string, so one blank check covers null, empty and
        // whitespace-only input.
        val tel = q.v1(params.providerFor(Parameters.TEL))
            ?.trim()
            ?: ""
        if (tel.isBlank()) {
            services.report.error(
                type = JGOReportEventType.TEL,
                key = "number is invalid",
            )
            return
        }

        // The trimmed number is both reported and dialed, so the event matches what is launched.
        services.report.event(
            type = JGOReportEventType.TEL,
            key = "make a phone call",
            props = hashMapOf(
                "tel" to tel,
            ),
        )
        services.intents.launch(
            action = ExternalAction.Dial(tel),
        )
    }

    override fun toString(): String =
        "EXTERNAL_TRIGGER>mTel:${q.v1(params.providerFor(Parameters.TEL))}"
}
