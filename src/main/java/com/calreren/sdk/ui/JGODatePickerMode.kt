package com.calreren.sdk.ui

/** How a date or time picker takes its input. */
enum class JGODatePickerMode { CALENDAR, SPINNER, TEXT }
