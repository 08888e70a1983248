package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.box.params.JGONodeAttributeValueType

/**
 * Composes an email to the mTo address with mSubject and mBody attributes.
 *
 * Parameters
 * - mTo (email compose recipient)
 * - mSubject (email compose subject, optional)
 * - mBody (email compose body, optional)
 */
class JGOADExternalEmail(val params: ActionParams) : ActionHandler {
    override suspend fun perform(services: SdkServices) {
        // There is no recipient check. A missing address still reports the event and launches
        // compose with an empty string.
        val mailTo = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)?.trim() ?: ""
        services.report.logInfoWithEntries(
            JGOReportEventType.MAILTO,
            "send an email",
            hashMapOf(
                "mailto" to mailTo,
            ),
        )
        // Blank subject or body are passed as null rather than as empty text.
        services.intents.launch(
            ExternalAction.Email(
                mailto = mailTo,
                mailSubject = params.createValueProvider(1).getValue(JGONodeAttributeValueType.StringType)?.takeIf { it.isNotBlank() },
                mailMessage = params.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType)?.takeIf { it.isNotBlank() },
            ),
        )
    }

    override fun toString(): String = "EXTERNAL_TRIGGER>mMailto:${params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)}"
}
