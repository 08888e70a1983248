/*
 * Copies each date the picker reports into the owning view's selectedDate; DatePicker's March
 * arrives as month 2 and is stored as 3.
 */
package com.calreren.sdk.android.ui.view

import android.widget.DatePicker
import com.calreren.sdk.util.JGODate

class DateChangedListener(
    val view: DateTimePickerView
) : DatePicker.OnDateChangedListener {

    override fun onDateChanged(
        picker: DatePicker?,
        year: Int,
        month: Int,
        day: Int
    ) {
        view.selectedDate = JGODate(year, month + 1, day) // Offset for 0-indexing
    }

}
