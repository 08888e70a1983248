/*
 * Turns loosely typed values into timestamps, maps and JSON strings, logging at debug level
 * instead of throwing when a value can't be converted. toDate dispatches on the runtime type.
 * Timestamps pass through and numbers are read as epoch milliseconds. Strings go through a chain
 * of parsers: ISO instant, local date-time, a rebuild of compact forms, then a plain date, before
 * a numeric-string fallback. Local forms are placed in the zone that parseOrDefault gives for
 * errorDate. The companion's parseJson decodes text only when its root is an object or array.
 */
package com.calreren.sdk.util

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.infra.ValueParserHolder
import com.calreren.sdk.monitor.ExpressionMonitor
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.parsers.JGOJsonSerialization
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toInstant
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Converts untyped values to dates, maps and strings.
 */
class JGOTypeConverter(
    val dateHelper: ValueParserHolder,
    val logger: JGOLogger,
) {

    /**
     * Only logs, with a lazily built message; callers still return null themselves.
     */
    fun fail(input: Any?, typeName: String, cause: Throwable? = null) {
        logger.debug(
            tag = "JGOTypeConverter",
            throwable = cause,
            msg = { "Failed to convert value $input to $typeName" }
        )
    }

    /**
     * Fractional values are truncated by toLong, so 1999.9 becomes 1999 ms before the checks
     * below.
     */
    fun Number.numberToDate(
        context: JGOExpressionContext,
        monitor: ExpressionMonitor?): Timestamp?{

        val timeMillis = toLong()
        return when {
            // -1 is resolved through the monitor
            timeMillis == -1L -> monitor?.evaluate(context)
            // Other negatives, e.g. -5, give null without logging here; zero and above are epoch
            // milliseconds.
            timeMillis < 0 -> null
            else -> Timestamp(timeMillis)
        }
    }

    fun toDate(
        value: Any?,
        context: JGOExpressionContext,
        monitor: ExpressionMonitor?,
        errorDate: String?
    ): Timestamp? {
        // Try converting without throwing an error
        val result: Timestamp? = when (value) {
            is Timestamp -> value
            is Number -> value.numberToDate(context, monitor)
            is String -> {
                // Try ISO8601 instant first
                val parsed: Timestamp? = try {
                    Timestamp(Instant.parse(value).toEpochMilliseconds())
                } catch (instantError: IllegalArgumentException) {
                    // The zone is computed only after the instant parse fails, and every later
                    // local parse in this branch reuses it.
                    val limits = ValueParserHolder.Companion.parseOrDefault(errorDate)
                    try {
                        Timestamp(LocalDateTime.parse(value).toInstant(limits).toEpochMilliseconds())
                    } catch (localError: IllegalArgumentException) {
                        // Couldn't parse date — check if it contained a 'T'
                        // (formatted like a local-date-time)
                        if ("T" in value) {
                            // For "20120412T130324+0800" parts is ["20120412", "130324", "0800"];
                            // split drops the delimiters, so the offset is re-read from the
                            // original string further down.
                            val parts = listOf(value.substringBefore("T")) +
                                value.substringAfter("T").split("Z", "+", "-") // Date, Time, TimeZone
                            var dt = parts[0]
                            // 20120412 --> 2012-04-12
                            if (dt.length == 8) {
                                // A length-8 date that already has dashes, such as "2012-4-1", is
                                // left as is.
                                if ("-" !in dt) {
                                    val substrs = listOf(
                                        dt.substring(0, 4),
                                        dt.substring(4, 6),
                                        dt.substring(6, 8)
                                    )
                                    dt = substrs.joinToString("-")
                                }
                            }

                            // Time formatter
                            // 130324 --> 13:03:24
                            var tm = parts[1]
                            if (":" !in tm) {
                                // For example "1303" becomes "13:03".
                                tm = tm.chunked(2).joinToString(":")
                            }

                            // Time zone formatter: everything after the date and time parts
                            var tz = value.substring(parts[0].length + parts[1].length + 1)
                            // Correct time zones without delimiters
                            // i.e +0800 --> +08:00
                            if (tz.length == 5 && ":" !in tz) {
                                // The offset is split after its sign and two hour digits; "Z", an
                                // empty offset or one that already has a colon passes unchanged.
                                val substrs = listOf(tz.substring(0, 3),
                                    tz.substring(3))

                                tz = substrs.joinToString(":")
                            }

                            // 2012-04-12T13:03:24+08:00
                            // "2012-04-12T" + "13:03:24" + "+08:00"
                            val fixedDTZString = dt + "T" + tm + tz

                            // The rebuilt string is tried first as an instant and, when it carries
                            // no zone, as a local date-time in limits. Failing both gives null,
                            // which leads to the numeric fallback.
                            try {
                                Timestamp(Instant.parse(fixedDTZString).toEpochMilliseconds())
                            } catch (fixedInstantError: IllegalArgumentException) {
                                try {
                                    Timestamp(LocalDateTime.parse(fixedDTZString).toInstant(limits).toEpochMilliseconds())
                                } catch (fixedLocalError: IllegalArgumentException) {
                                    null
                                }
                            }
                        } else {
                            // Plain date, taken at the start of the day
                            try {
                                // For example "2012-04-12" becomes midnight of that day in limits.
                                Timestamp(LocalDate.parse(value).atStartOfDayIn(limits).toEpochMilliseconds())
                            } catch (dateError: IllegalArgumentException) {
                                null
                            }
                        }
                    }
                }
                // Digit strings such as "1334203404000" fail every date parser and are read as
                // epoch milliseconds here, and "-1" also reaches the monitor. The failure is
                // logged only when this fallback is null too.
                parsed
                    ?: value.toLongOrNull()?.numberToDate(context, monitor)
                    ?: run {
                        fail(value, "date")
                        null
                    }
            }
            // Null input returns null without logging.
            null -> null
            else -> {
                fail(value, "date")
                null
            }
        }
        return result
    }

    /**
     * A null result from asMap is logged as a map failure.
     */
    fun toMap(value: Any?): Map<*, *>? = value.asMap()
        ?: run {
            fail(value, "map")
            null
        }

    /**
     * Unlike the other converters, nothing is logged here.
     */
    fun toStringValue(value: Any?): String? = value.toJsonString()

    companion object {
        // Null or blank text returns null. A scalar root such as "42" throws
        // IllegalArgumentException, and malformed JSON propagates the decoder's exception.
        fun parseJson(input: String?): Any? {
            if (input.isNullOrBlank()) return null

            val parsed = JGOJsonSerialization.json.decodeFromString(JsonElement.serializer(), input)
            return when (parsed) {
                is JsonObject -> parsed.toAny()
                is JsonArray -> parsed.toAny()
                else -> throw IllegalArgumentException(
                    "Expect JSON Object or Array, but got ${parsed::class.simpleName}"
                )
            }
        }
    }
}
