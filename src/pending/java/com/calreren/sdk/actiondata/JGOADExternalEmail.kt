package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType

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
        val mailTo = q.v1(params.createValueProvider(0))?.trim() ?: ""
        services.report.event(
            type = JGOReportEventType.MAILTO,
            key = "send an email",
            props = hashMapOf(
                "mailto" to mailTo,
            ),
        )
        // Blank subject or body are passed as null rather than as empty text.
        services.intents.launch(
            action = ExternalAction.Email(
                addressTo = mailTo,
                subject = q.v1(params.createValueProvider(1))?.takeIf { it.isNotBlank() },
                text = q.v1(params.createValueProvider(2))?.takeIf { it.isNotBlank() },
            ),
        )
    }

    override fun toString(): String = "EXTERNAL_TRIGGER>mMailto:${q.v1(params.createValueProvider(0))}"
}
