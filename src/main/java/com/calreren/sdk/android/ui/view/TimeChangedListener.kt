/*
 * Stores each time the picker reports as the owning view's selectedTime; hours arrive as 0–23, so
 * 2:30 PM becomes JGOTime(14, 30, 0, 0).
 */
package com.calreren.sdk.android.ui.view

import android.widget.TimePicker
import com.calreren.sdk.util.JGOTime

class TimeChangedListener(
    val view: DateTimePickerView
) : TimePicker.OnTimeChangedListener {

    override fun onTimeChanged(
        pickerView: TimePicker?,
        hour: Int,
        minute: Int
    ) {
        view.selectedTime = JGOTime(hour, minute, 0, 0)
    }

}
