package com.calreren.sdk.util

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/** The instant at which this wall-clock date and time occur in the given zone. */
fun DateTime.toTimestamp(timeZone: TimeZone): Timestamp = Timestamp(
    LocalDateTime(date.year, date.month, date.day, time.hour, time.minute, time.second, time.millisecond * 1_000_000)
        .toInstant(timeZone)
        .toEpochMilliseconds()
)

/** The wall-clock date and time of this instant in the given zone. */
fun Timestamp.toDateTime(timeZone: TimeZone): DateTime =
    Instant.fromEpochMilliseconds(value).toLocalDateTime(timeZone).let {
        DateTime(JGODate(it.year, it.monthNumber, it.dayOfMonth), JGOTime(it.hour, it.minute, it.second, it.nanosecond / 1_000_000))
    }
