package com.calreren.sdk.actiondata

import androidx.activity.q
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

internal class JGOADDatePicker(
    private val params: ActionParams,
) : ActionHandler {
    internal enum class DatePickerType {
        DATE_TIME,
        DATE,
        TIME,
        ;

        companion object {}
    }

    override suspend fun perform(context: SdkServices): Timestamp? {
        val pickerType = q.v1(params.createValueProvider(0))
        // Any value other than "date" or "time", including a missing one, gives DATE_TIME.
        val type = when {
            pickerType.equals("date", ignoreCase = true) ->
                DatePickerType.DATE
            pickerType.equals("time", ignoreCase = true) ->
                DatePickerType.TIME
            else -> DatePickerType.DATE_TIME
        }
        val valueBox = params.createValueProvider(1).getValue(JGONodeAttributeValueType.Box)
        // The property read from the value box defaults to "text".
        val valueProperty = q.v1(params.createValueProvider(2)) ?: "text"
        // A missing or blank format falls back to the type's default, so a DATE picker with no
        // format uses "m/d/Y".
        val valueFormat = q.v1(params.createValueProvider(3))?.takeUnless { it.isBlank() } ?: defaultFormat(type)
        val targetBox = params.createValueProvider(4).getValue(JGONodeAttributeValueType.Box)
        val targetProperty = q.v1(params.createValueProvider(5)) ?: "text"
        val targetFormat = q.v1(params.createValueProvider(6))?.takeUnless { it.isBlank() } ?: defaultFormat(type)
        val title = q.v1(params.createValueProvider(7))
        val timeZone = q.v1(params.createValueProvider(10))
        val modeValue = q.v1(params.createValueProvider(11))
        // A missing or unmatched mode gives SPINNER.
        val mode = when {
            modeValue.equals("calendar", ignoreCase = true) -> JGODatePickerMode.CALENDAR
            modeValue.equals("clock", ignoreCase = true) -> JGODatePickerMode.CALENDAR
            modeValue.equals("text", ignoreCase = true) -> JGODatePickerMode.TEXT
            else -> JGODatePickerMode.SPINNER
        }

        // parse min/max and make sure we keep them in the right order
        var range = Pair(
            q.e1(params.createValueProvider(8), params.box.scene.app.services.dateParser),
            q.e1(params.createValueProvider(9), params.box.scene.app.services.dateParser),
        )
        val first = range.first
        val second = range.second
        // Swap only when both bounds are present and reversed. A single bound is kept as given.
        if (first != null && second != null && second < first) {
            range = Pair(second, first)
        }
        val (minDate, maxDate) = range
        val parsedMinDate = minDate?.let { context.locale.parseNumber(it, timeZone) }
        val parsedMaxDate = maxDate?.let { context.locale.parseNumber(it, timeZone) }

        val initialDate = valueBox?.evaluateAttribute(JGONodeAttributeKey(valueProperty), JGOExpressionContext.DEFAULT)
        // the current time, kept within the min/max range
        val defaultDate = androidx.appcompat.widget.n_2.h0(q.k2(context.timeSource), minDate, maxDate)
        val chosenInitialDate = when {
            initialDate == null -> context.locale.parseNumber(defaultDate, timeZone)
            else -> {
                val stringValue = initialDate.toString()
                val normalizedValue = context.locale.normalizeNumber(
                    stringValue,
                    valuePattern = valueFormat,
                    context.localeSource.current(),
                )
                // If the box value cannot be normalized with valueFormat, the clamped current time
                // is used instead.
                context.locale.parseNumber(normalizedValue ?: defaultDate, timeZone)
            }
        }

        context.logger.d("JGOADDatePicker", null) { "selectedDate=$chosenInitialDate,range=$parsedMinDate-$parsedMaxDate" }
        // The dialog, the result building and the target update all run on the executor's
        // dispatcher.
        return withContext(context.executor.dispatcher()) {
            try {
                // Each branch yields a (date, time) pair. The half the picker does not ask for is
                // null and is filled from the current time below.
                val (chosenDate, chosenTime) = when (type) {
                    DatePickerType.DATE ->
                        context.dialogs.show(
                            JGODialog.DatePicker(
                                title,
                                chosenInitialDate.date,
                                parsedMinDate?.date ?: MIN_DATE,
                                parsedMaxDate?.date ?: MAX_DATE,
                                mode,
                            ),
                        ) to null
                    DatePickerType.TIME ->
                        null to context.dialogs.show(
                            JGODialog.TimePicker(
                                title,
                                chosenInitialDate.time,
                                mode,
                            ),
                        )
                    DatePickerType.DATE_TIME -> {
                        // A missing bound widens to MIN_DATE at midnight or MAX_DATE at end of
                        // day, so the picker covers whole days.
                        val minDateTime = parsedMinDate ?: DateTime(
                            date = MIN_DATE,
                            time = JGOTime.MIDNIGHT,
                        )
                        val maxDateTime = parsedMaxDate ?: DateTime(
                            date = MAX_DATE,
                            time = JGOTime.END_OF_DAY,
                        )
                        val result = context.dialogs.show(
                            JGODialog.DateTimePicker(
                                title,
                                chosenInitialDate,
                                minDateTime,
                                maxDateTime,
                                mode,
                            ),
                        )
                        result.date to result.time
                    }
                }

                context.logger.d("JGOADDatePicker", null) { "Date/Time chosen: $chosenDate $chosenTime" }

                // With DATE the time comes from now, and with TIME the date comes from now. Both
                // are read in timeZone.
                val now = context.locale.parseNumber(q.k2(context.timeSource), timeZone)
                val result = context.locale.toPhoneNumber(
                    DateTime(
                        date = chosenDate ?: now.date,
                        time = chosenTime ?: now.time,
                    ),
                    timeZone = timeZone,
                )
                // save the chosen result in the target box if specified
                if (targetBox != null) {
                    // The stored value is formatted with targetFormat, not valueFormat, so value
                    // and target boxes may use different layouts.
                    val containerOverride = context.locale.toDialString(
                        result,
                        targetFormat,
                        timeZone,
                        context.localeSource.current(),
                    )
                    val actionParams = JGOADSetLayerProperty(
                        params.box,
                        targetBox,
                        targetProperty,
                        containerOverride,
                    )
                    context.logger.d("JGOADDatePicker", null) { "Updating target box: $actionParams" }
                    context.actionQueue.executeTypedAction(
                        actionType = JGOActionType.SET_LAYER_PROPERTY,
                        params = actionParams,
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
        fun defaultFormat(type: DatePickerType) = when (type) {
            DatePickerType.DATE -> "m/d/Y"
            DatePickerType.TIME -> "H:i"
            DatePickerType.DATE_TIME -> "m/d/Y H:i"
        }

        /**
         * These are fallback bounds used when parameter 8 or 9 is missing. The TIME picker takes
         * no bounds.
         */
        val MIN_DATE = JGODate(1900, 1, 1)
        val MAX_DATE = JGODate(2100, 12, 31)
    }
}
