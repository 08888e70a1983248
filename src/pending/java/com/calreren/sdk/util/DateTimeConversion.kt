package com.calreren.sdk.util

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant

/** The instant at which this wall-clock date and time occur in the given zone. */
fun DateTime.toTimestamp(timeZone: TimeZone): Timestamp = Timestamp(
    LocalDateTime(date.year, date.month, date.day, time.hour, time.minute, time.second, time.millisecond * 1_000_000)
        .toInstant(timeZone)
        .toEpochMilliseconds()
)
