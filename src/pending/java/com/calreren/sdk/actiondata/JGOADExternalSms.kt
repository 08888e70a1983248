package com.calreren.sdk.actiondata

import androidx.activity.q
import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType

/**
 * A step to start an SMS to a number from param 0, with an optional body from param 1.
 */
class JGOADExternalSms(
    val params: ActionParams
) : ActionHandler {

    override suspend fun perform(
        services: SdkServices
    ) {
        val number = q.v1(params.createValueProvider(0))?.trim()
        // A null or whitespace-only number logs an error and stops. Nothing is logged as an event
        // or launched.
        if (number.isNullOrBlank()) {
            services.report.logError(
                type = JGOReportEventType.SMS,
                code = "number is invalid"
            )
            return
        }
        val extra = mutableMapOf<String, String>()
        extra["sms"] = number
        services.report.logEvent(
            type = JGOReportEventType.SMS,
            extra = extra,
            code = "send an SMS"
        )
        // A blank message becomes null, so the SMS opens with no body instead of whitespace.
        val message = q.v1(params.createValueProvider(1))?.ifBlank { null }
        services.intents.launch(
            ExternalAction.Sms(
                number = number,
                message = message
            )
        )
    }

    override fun toString() = "EXTERNAL_TRIGGER>mSms:${q.v1(params.createValueProvider(0))}"

}
