/*
 * Reads a phone number and an optional message from the action's parameters, logs the number, and
 * asks the intent service to open an SMS; a missing or blank number is logged as an error and
 * nothing is launched.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.box.params.JGONodeAttributeValueType

class JGOADExternalSms(
    val params: ActionParams
) : ActionHandler {

    override suspend fun perform(
        services: SdkServices
    ) {
        // Trimmed, so the recipient that is logged and launched carries no surrounding spaces.
        val number = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)?.trim()
        if (number.isNullOrBlank()) {
            services.report.logError(
                JGOReportEventType.SMS,
                "number is invalid"
            )
            return
        }
        val extra = mutableMapOf<String, String>()
        extra["sms"] = number
        services.report.logInfoWithEntries(
            JGOReportEventType.SMS,
            "send an SMS",
            extra
        )
        // A blank message becomes null rather than empty text.
        val message = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)?.ifBlank { null }
        services.intents.launch(
            ExternalAction.Sms(
                recipient = number,
                message = message
            )
        )
    }

    override fun toString() = "EXTERNAL_TRIGGER>mSms:${params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)}"

}
