/*
 * Hosts a date picker and a time picker under two tabs and collects the user's choice. Inflation
 * and wiring wait for the first window attach, after which the listeners write each change into
 * selectedDate and selectedTime, both starting from initialDate. getSelectedDateTime combines the
 * two. Only the date picker is bounded, to the start and end instants in the system time zone.
 */
package com.calreren.sdk.android.ui.view

import android.annotation.SuppressLint
import android.os.Build
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.RelativeLayout
import android.widget.TimePicker
import com.google.android.material.tabs.TabLayout
import com.calreren.sdk.R
import com.calreren.sdk.android.ui.JGOMainActivity
import com.calreren.sdk.ui.JGODatePickerMode
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGODate
import com.calreren.sdk.util.JGOTime
import kotlinx.datetime.TimeZone
import com.calreren.sdk.util.toTimestamp

@SuppressLint("ViewConstructor")
class DateTimePickerView(
    context: JGOMainActivity,
    private val initialDate: DateTime,
    private val start: DateTime,
    private val end: DateTime,
    private val inputMode: JGODatePickerMode,
) : RelativeLayout(context, null, 0) {

    var selectedDate: JGODate = initialDate.date
        internal set

    var selectedTime: JGOTime = initialDate.time
        internal set

    /**
     * Guards against inflating again and adding duplicate tabs and listeners when the view is
     * detached and reattached.
     */
    private var isSetUp = false

    /**
     * Inflation and picker setup run on the first attach to a window, not in the constructor.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isSetUp) return
        isSetUp = true
        // CALENDAR mode uses the calendar layout; every other mode uses the spinner layout.
        LayoutInflater.from(context).inflate(
            when (inputMode) {
                JGODatePickerMode.CALENDAR -> R.layout.jgo_datetime_picker_layout
                else -> R.layout.jgo_datetime_picker_spinner_layout
            },
            this,
            true)
        val datePicker: DatePicker = requireViewById(R.id.jgo_date_picker)
        val timePicker: TimePicker = requireViewById(R.id.jgo_time_picker)
        timePicker.setIs24HourView(false)
        // The date tab is added first and acts as the starting tab, so the time picker starts
        // hidden to match.
        timePicker.visibility = GONE
        // DatePicker reads minDate and maxDate as epoch milliseconds.
        datePicker.minDate = start.toTimestamp(TimeZone.currentSystemDefault()).value
        datePicker.maxDate = end.toTimestamp(TimeZone.currentSystemDefault()).value

        val tabs = requireViewById<TabLayout>(R.id.jgo_datetime_picker_layout_switches)
        val dateTab = tabs.newTab()
        dateTab.text = "Set date"
        tabs.addTab(dateTab)
        val timeTab = tabs.newTab()
        timeTab.text = "Set time"
        tabs.addTab(timeTab)
        tabs.addOnTabSelectedListener(TabSelectedListener(timePicker, datePicker))

        with(initialDate.date) {
            datePicker.init(
                year,
                month - 1, // Offset for 0-indexing
                day,
                DateChangedListener(this@DateTimePickerView)
            )
        }

        timePicker.setOnTimeChangedListener(TimeChangedListener(this@DateTimePickerView))

        // The hour and minute setters exist from API 23; older releases use currentHour and
        // currentMinute, which take the same 24-hour values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.hour = initialDate.time.hour
            timePicker.minute = initialDate.time.minute
        } else {
            timePicker.currentHour = initialDate.time.hour
            timePicker.currentMinute = initialDate.time.minute
        }

    }

    /**
     * Holds only what the listeners have stored, or the initial value for any part the user left
     * unchanged.
     */
    fun getSelectedDateTime(): DateTime {
        return DateTime(selectedDate, selectedTime)
    }

    class TabSelectedListener(val timePicker: TimePicker, val datePicker: DatePicker) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Position 0 is the date tab, because it was added before the time tab.
            if (tab.position == 0) {
                timePicker.visibility = GONE
                datePicker.visibility = VISIBLE
            } else {
                timePicker.visibility = VISIBLE
                datePicker.visibility = GONE
            }
        }

        /**
         * Reselection and unselection need no work, since onTabSelected sets the visibility of
         * both pickers.
         */
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
    }
}
