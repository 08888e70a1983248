/*
 * Builds a calendar event from parameters looked up by Parameters key. If all required values are
 * present, it hands an ExternalAction.AddToCalendar to context.intents. If not, it logs an error
 * and shows a message dialog. Title, start and end are required, all-day and alarm default to
 * false, and location, notes and url pass through as nullable.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.ExternalAction
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.ui.JGODialog

class JGOADAddToCalendar(val params: ActionParams) : ActionHandler {
    override suspend fun perform(context: ActionContext) {
        val title = params.providerFor(JGOADAddToCalendar.Parameters.TITLE).getString()
        val startInstant = params.providerFor(JGOADAddToCalendar.Parameters.START_DATE).getTimestamp()
        val endInstant = params.providerFor(JGOADAddToCalendar.Parameters.END_DATE).getTimestamp()
        val isAllDay = params.providerFor(JGOADAddToCalendar.Parameters.IS_ALL_DAY).getBoolean() ?: false
        val alarm = params.providerFor(JGOADAddToCalendar.Parameters.ALARM).getBoolean() ?: false
        val location = params.providerFor(JGOADAddToCalendar.Parameters.LOCATION).getString()
        val notes = params.providerFor(JGOADAddToCalendar.Parameters.NOTES).getString()
        val url = params.providerFor(JGOADAddToCalendar.Parameters.URL).getString()

        // A blank title such as "  " counts as missing, just like null. Any one missing required
        // value sends the whole action down the error path, so nothing is launched.
        if (title.isNullOrBlank() || startInstant == null || endInstant == null) {
            context.report.logError(
                JGOReportEventType.ERROR,
                "Missing parameters: add_to_calendar('$title', $startInstant,$endInstant, ...)"
            )
            // await suspends perform until the dialog completes, so the action ends only after the
            // message is dealt with.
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
        val title = params.providerFor(JGOADAddToCalendar.Parameters.TITLE).getString()
        // Dates are read here with getString rather than getTimestamp, so the text shows the raw
        // parameter values.
        val start = params.providerFor(JGOADAddToCalendar.Parameters.START_DATE).getString()
        val end = params.providerFor(JGOADAddToCalendar.Parameters.END_DATE).getString()
        return "AddToCalendar(title=$title, End=$start, end=$end)"
    }

    /**
     * These entries are the keys passed to providerFor, one per calendar event field.
     */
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
