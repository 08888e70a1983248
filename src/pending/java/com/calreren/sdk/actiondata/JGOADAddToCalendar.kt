package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.JGODialog

internal class JGOADAddToCalendar(val params: ActionParams) : ActionHandler {
    override suspend fun perform(context: ActionContext) {
        val title = params.stringForParameter(JGOADAddToCalendar.Parameters.TITLE)
        val startInstant = params.timestampForParameter(JGOADAddToCalendar.Parameters.START_DATE)
        val endInstant = params.timestampForParameter(JGOADAddToCalendar.Parameters.END_DATE)
        // Missing all-day or alarm flags count as false rather than blocking the action.
        val isAllDay = params.booleanForParameter(JGOADAddToCalendar.Parameters.IS_ALL_DAY) ?: false
        val alarm = params.booleanForParameter(JGOADAddToCalendar.Parameters.ALARM) ?: false
        val location = params.stringForParameter(JGOADAddToCalendar.Parameters.LOCATION)
        val notes = params.stringForParameter(JGOADAddToCalendar.Parameters.NOTES)
        val url = params.stringForParameter(JGOADAddToCalendar.Parameters.URL)

        // Title, start and end are required; a blank title or unparseable date reports an error
        // and shows a message instead of launching the calendar.
        if (title.isNullOrBlank() || startInstant == null || endInstant == null) {
            context.report.report(
                JGOReportEventType.ERROR,
                "Missing parameters: add_to_calendar('$title', $startInstant,$endInstant, ...)"
            )
            // The dialog is awaited, so the action completes only after the user dismisses it.
            context.dialogs.await(
                JGODialog.Message("Sorry, something went wrong. This event was not added to your calendar.")
            )
        } else {
            context.intents.launch(
                ExternalAction.AddToCalendar(title, startInstant, endInstant, isAllDay, alarm, location, notes, url)
            )
        }
    }

    override fun toString(): String {
        // Dates are read as raw strings here, so values that failed to parse as timestamps still
        // show up.
        val title = params.stringForParameter(JGOADAddToCalendar.Parameters.TITLE)
        val start = params.stringForParameter(JGOADAddToCalendar.Parameters.START_DATE)
        val end = params.stringForParameter(JGOADAddToCalendar.Parameters.END_DATE)
        return "AddToCalendar(title=$title, End=$start, end=$end)"
    }

    enum class Parameters {
        TITLE,
        START_DATE,
        END_DATE,
        IS_ALL_DAY,
        ALARM,
        LOCATION,
        NOTES,
        URL,
    }
}
