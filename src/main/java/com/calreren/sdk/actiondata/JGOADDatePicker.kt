/*
 * Shows a date, time or date-time picker dialog for an action and returns the chosen moment as a
 * Timestamp, or null when the dialog gives no result. perform reads positional parameters, puts
 * the optional min/max bounds in order, and takes a start value from a source box attribute or
 * from the current time. It then awaits the dialog on the foreground dispatcher. The part the
 * dialog does not supply is filled from the current moment, the result is converted in the given
 * time zone, and when a target box is set the formatted value is written to it through a queued
 * SET_LAYER_PROPERTY action.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeValueType
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.ui.JGODatePickerMode
import com.calreren.sdk.ui.JGODialog
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGODate
import com.calreren.sdk.util.JGOTime
import com.calreren.sdk.util.Timestamp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

class JGOADDatePicker(
    private val params: ActionParams,
) : ActionHandler {
    enum class DatePickerType {
        DATE_TIME,
        DATE,
        TIME,
        ;

        companion object {}
    }

    override suspend fun perform(context: SdkServices): Timestamp? {
        val pickerType = params.createValueProvider(0).getValue(JGONodeAttributeValueType.StringType)
        // Matching ignores case, and a null or unrecognized string falls to DATE_TIME; for example
        // "Time" gives TIME and "datetime" gives DATE_TIME.
        val type = when {
            pickerType.equals("date", ignoreCase = true) ->
                DatePickerType.DATE
            pickerType.equals("time", ignoreCase = true) ->
                DatePickerType.TIME
            else -> DatePickerType.DATE_TIME
        }
        val valueBox = params.createValueProvider(1).getValue(JGONodeAttributeValueType.BoxType)
        // The source box attribute defaults to text when slot 2 yields null; slot 5 uses the same
        // default for the target attribute.
        val valueProperty = params.createValueProvider(2).getValue(JGONodeAttributeValueType.StringType) ?: "text"
        // A missing or blank format falls back to defaultFormat for the resolved type, so the
        // parse pattern follows the picker kind; the target format in slot 6 uses the same
        // fallback.
        val valueFormat = params.createValueProvider(3).getValue(JGONodeAttributeValueType.StringType)?.takeUnless { it.isBlank() } ?: defaultFormat(type)
        val targetBox = params.createValueProvider(4).getValue(JGONodeAttributeValueType.BoxType)
        val targetProperty = params.createValueProvider(5).getValue(JGONodeAttributeValueType.StringType) ?: "text"
        val targetFormat = params.createValueProvider(6).getValue(JGONodeAttributeValueType.StringType)?.takeUnless { it.isBlank() } ?: defaultFormat(type)
        val title = params.createValueProvider(7).getValue(JGONodeAttributeValueType.StringType)
        val timeZone = params.createValueProvider(10).getValue(JGONodeAttributeValueType.StringType)
        val modeValue = params.createValueProvider(11).getValue(JGONodeAttributeValueType.StringType)
        // A missing or unmatched mode string gives SPINNER.
        val mode = when {
            modeValue.equals("calendar", ignoreCase = true) -> JGODatePickerMode.CALENDAR
            modeValue.equals("clock", ignoreCase = true) -> JGODatePickerMode.CALENDAR
            modeValue.equals("text", ignoreCase = true) -> JGODatePickerMode.TEXT
            else -> JGODatePickerMode.SPINNER
        }

        // parse min/max and make sure we keep them in the right order
        var range = Pair(
            params.createValueProvider(8).getValue(JGONodeAttributeValueType.MonitorType(params.box.params.scene.context.timeProvider)),
            params.createValueProvider(9).getValue(JGONodeAttributeValueType.MonitorType(params.box.params.scene.context.timeProvider)),
        )
        val first = range.first
        val second = range.second
        // A swap happens only when both bounds exist; for example min 500 and max 100 become min
        // 100 and max 500. A single bound is kept as given.
        if (first != null && second != null && second < first) {
            range = Pair(second, first)
        }
        val (minDate, maxDate) = range
        // These DateTime bounds go to the dialogs; when a bound is null it stays null here and is
        // replaced by MIN_DATE or MAX_DATE further down.
        val parsedMinDate = minDate?.let { context.localization.toDateTime(it, timeZone) }
        val parsedMaxDate = maxDate?.let { context.localization.toDateTime(it, timeZone) }

        // Evaluated with an empty expression context; this is null when no source box is given.
        val initialDate = valueBox?.evaluateAttribute(JGONodeAttributeKey.fromString(valueProperty), JGOExpressionContext.EMPTY)
        // the current time, kept within the min/max range
        val defaultDate = Timestamp(context.timeSource.currentTimeMillis()).coerceIn(minDate, maxDate)
        val chosenInitialDate = when {
            initialDate == null -> context.localization.toDateTime(defaultDate, timeZone)
            else -> {
                // The attribute is turned into a string and parsed with valueFormat in the
                // resolved locale. If parsing returns null, the clamped current time is used
                // instead.
                val stringValue = initialDate.toString()
                val normalizedValue = context.localization.parseDate(
                    stringValue,
                    valueFormat,
                    context.localeSettings.resolveLocale(),
                )
                context.localization.toDateTime(normalizedValue ?: defaultDate, timeZone)
            }
        }

        context.logger.debug("JGOADDatePicker", null) { "selectedDate=$chosenInitialDate,range=$parsedMinDate-$parsedMaxDate" }
        // A null dialog result returns null from withContext, so perform returns null and the
        // target box is not updated.
        return withContext(context.executor.foregroundDispatcher) {
            try {
                val (chosenDate, chosenTime) = when (type) {
                    // The date-only picker gets the parsed date bounds, or MIN_DATE and MAX_DATE
                    // when a bound is missing; the time half of the pair is null.
                    DatePickerType.DATE ->
                        (context.dialogs.await(
                            JGODialog.DatePicker(
                                title,
                                chosenInitialDate.date,
                                parsedMinDate?.date ?: MIN_DATE,
                                parsedMaxDate?.date ?: MAX_DATE,
                                mode,
                            ),
                        ) ?: return@withContext null) to null
                    // The time picker is given no min or max, so the range does not limit it.
                    DatePickerType.TIME ->
                        null to (context.dialogs.await(
                            JGODialog.TimePicker(
                                title,
                                chosenInitialDate.time,
                                mode,
                            ),
                        ) ?: return@withContext null)
                    DatePickerType.DATE_TIME -> {
                        // Missing bounds widen to midnight of MIN_DATE and the end of day of
                        // MAX_DATE.
                        val minDateTime = parsedMinDate ?: DateTime(
                            date = MIN_DATE,
                            time = JGOTime.MIDNIGHT,
                        )
                        val maxDateTime = parsedMaxDate ?: DateTime(
                            date = MAX_DATE,
                            time = JGOTime.END_OF_DAY,
                        )
                        val result = context.dialogs.await(
                            JGODialog.DateTimePicker(
                                title,
                                chosenInitialDate,
                                minDateTime,
                                maxDateTime,
                                mode,
                            ),
                        ) ?: return@withContext null
                        result.date to result.time
                    }
                }

                context.logger.debug("JGOADDatePicker", null) { "Date/Time chosen: $chosenDate $chosenTime" }

                // The half left null is filled from the current moment in the same time zone; for
                // example, a TIME pick of 09:30 becomes today's date at 09:30.
                val now = context.localization.toDateTime(Timestamp(context.timeSource.currentTimeMillis()), timeZone)
                val result = context.localization.toTimestamp(
                    DateTime(
                        date = chosenDate ?: now.date,
                        time = chosenTime ?: now.time,
                    ),
                    timeZone,
                )
                // save the chosen result in the target box if specified
                if (targetBox != null) {
                    // The timestamp is formatted with targetFormat (for example m/d/Y H:i by
                    // default for DATE_TIME) and passed as the new property value.
                    val containerOverride = context.localization.formatDate(
                        result,
                        targetFormat,
                        timeZone,
                        context.localeSettings.resolveLocale(),
                    )
                    val actionParams = JGOADSetLayerProperty(
                        params.box,
                        targetBox,
                        targetProperty,
                        containerOverride,
                    )
                    context.logger.debug("JGOADDatePicker", null) { "Updating target box: $actionParams" }
                    // The update goes through the action queue rather than being set directly, and
                    // result is returned whether or not a target exists.
                    context.actionQueue.executeTypedAction(
                        type = JGOActionType.SET_LAYER_PROPERTY,
                        action = actionParams,
                    )
                }
                result
            } catch (e: CancellationException) {
                null
            }
        }
    }

    override fun toString() = "DATE_PICKER"

    companion object {
        /**
         * Pattern strings used when the action supplies no format; they are passed unchanged to
         * the parseDate and formatDate calls.
         */
        fun defaultFormat(type: DatePickerType) = when (type) {
            DatePickerType.DATE -> "m/d/Y"
            DatePickerType.TIME -> "H:i"
            DatePickerType.DATE_TIME -> "m/d/Y H:i"
        }

        /**
         * Fallback bounds for the date and date-time pickers when the action gives no min or max.
         */
        val MIN_DATE = JGODate(1900, 1, 1)
        val MAX_DATE = JGODate(2100, 12, 31)
    }
}
