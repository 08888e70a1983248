/*
 * Turns errors reported through the logger into Bugsnag notifications. Each logger severity is
 * shifted down one Bugsnag level. An ErrorEventEnricher is attached to set that severity and the
 * property metadata on the event.
 */
package com.calreren.app

import com.bugsnag.android.Client
import com.bugsnag.android.Severity
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.property.JGOProperty
import com.calreren.sdk.util.Observer

class ErrorObserver(
    private val client: Client,
    private val property: JGOProperty,
    private val application: JGOApplication,
) : Observer<JGOLogger.ReportedError> {
    override fun observe(data: JGOLogger.ReportedError) {
        val bugsnagSeverity = when (data.severity) {
            JGOLogger.ReportedError.Severity.FATAL -> Severity.ERROR
            JGOLogger.ReportedError.Severity.ERROR -> Severity.WARNING
            JGOLogger.ReportedError.Severity.DEBUG -> Severity.INFO
            // CONTENT errors return here, so they never reach Bugsnag.
            JGOLogger.ReportedError.Severity.CONTENT -> return
        }

        client.notify(
            data.throwable,
            ErrorEventEnricher(bugsnagSeverity, property, application),
        )
    }
}
