/*
 * Reads one TEL parameter, trims it and treats null as empty. A blank result logs a TEL report
 * error and stops. Otherwise the number is reported and the dialer is launched with it.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.box.params.JGONodeAttributeValueType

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
        val tel = params.providerFor(Parameters.TEL).getValue(JGONodeAttributeValueType.StringType)
            ?.trim()
            ?: ""
        if (tel.isBlank()) {
            services.report.logError(
                JGOReportEventType.TEL,
                "number is invalid",
            )
            return
        }

        services.report.logInfoWithEntries(
            JGOReportEventType.TEL,
            "make a phone call",
            hashMapOf(
                "tel" to tel,
            ),
        )
        // The trimmed number is what gets dialed, so " 555 " becomes "555".
        services.intents.launch(
            ExternalAction.Dial(tel),
        )
    }

    /**
     * Unlike perform, this shows the raw value, untrimmed, and prints "null" when the value is
     * missing.
     */
    override fun toString(): String =
        "EXTERNAL_TRIGGER>mTel:${params.providerFor(Parameters.TEL).getValue(JGONodeAttributeValueType.StringType)}"
}
