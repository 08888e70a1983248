/*
 * Converts between epoch-millisecond Timestamps and text using PHP date() format letters.
 * Formatting resolves a time zone, reads the instant's fields from a GregorianCalendar in that
 * zone, and maps each format character to a string. Locale-dependent names come from
 * SimpleDateFormat, and characters without a case pass through unchanged. Parsing translates the
 * PHP pattern one character at a time through PhpToUnicodeDateCharMapper into a SimpleDateFormat
 * pattern and parses it in one step. An unknown zone or a parse failure is logged through
 * reportError. Neither is thrown to the caller.
 */
package com.calreren.sdk.util

import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.infra.JGOLogBackend
import com.calreren.sdk.infra.toLocale
import kotlinx.datetime.Instant
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

@Suppress("UNUSED_PARAMETER")
object JGOAndroidDateUtils {

    /**
     * Formats a Timestamp object according to the format characters of PHP's date() function.
     */
    @Suppress("LongMethod", "ComplexMethod")
    fun formatDateWithPhpFormat(
        timestamp: Timestamp?,
        format: String,
        timeZoneId: String?,
        locale: JGOLocale
    ): String {
        // The converted Locale drives all SimpleDateFormat and DateFormat output and the
        // empty-format English check, while the 'S' and 'X' cases test the language of the
        // original JGOLocale instead.
        val androidLocale = locale.toLocale()
        // A null timestamp yields an empty string whatever the format.
        if (null == timestamp) {
            return ""
        }

        // The timestamp value is treated as milliseconds since the epoch, the same unit used by
        // Instant.fromEpochMilliseconds in the 'c' case.
        val date = Date(timestamp.value)

        // Null, blank and unresolved ids all end in the elvis fallback to the JVM default zone.
        val timezone: TimeZone = if (!timeZoneId.isNullOrBlank()) {
            val tz = TimeZone.getTimeZone(timeZoneId)
            // An unknown id resolves to "GMT" instead of null, so a GMT result counts as
            // unresolved unless the requested id was "utc" or "gmt", in any case.
            if (tz == null || (tz.id == "GMT" && !timeZoneId.equals("utc", ignoreCase = true) &&
                    !timeZoneId.equals("gmt", ignoreCase = true))) {
                // The unknown id is only logged, and formatting continues in the default zone.
                reportError(RuntimeException("Couldn't find timezone: '$timeZoneId'"))
                null
            } else {
                tz
            }
        } else {
            null
        } ?: TimeZone.getDefault()

        // Fields are read in the resolved zone, so 2024-03-05T23:30Z in Europe/Berlin gives day 6,
        // hour 0. Calendar months are zero-based, hence the +1 below.
        val calendar = GregorianCalendar(timezone)
        calendar.time = date

        val jgoDate = JGODate(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.DAY_OF_MONTH]
        )
        val jgoTime = JGOTime(
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            calendar[Calendar.SECOND],
            calendar[Calendar.MILLISECOND]
        )

        // Formats the same instant with the given pattern in the resolved zone and locale, for the
        // name-based cases below.
        fun simpleDateFormat(s: String): String {
            val df = SimpleDateFormat(s, androidLocale)
            df.timeZone = timezone
            return df.format(date)
        }

        // For English with an empty format the pattern is "F j, Y, g:i a", giving e.g. "March 6,
        // 2024, 12:30 am". For other languages the method returns the platform text directly.
        val formatToUse: String = format.ifEmpty {
            if ("en".equals(androidLocale.language, true)) {
                "F j, Y, g:i a"
            } else {
                // non-English locales use the platform's long date with short time
                return DateFormat.getDateTimeInstance(
                    DateFormat.LONG,
                    DateFormat.SHORT,
                    androidLocale
                ).apply {
                    timeZone = timezone
                }.format(date)
            }
        }
        // Each character is mapped on its own with no escape handling, so a backslash is output as
        // itself and the following letter is still interpreted.
        return formatToUse.map { c ->
            when (c) {
                'd' -> jgoDate.day.toString().padStart(2, '0')
                'D' -> simpleDateFormat("EEE")
                'j' -> jgoDate.day.toString()
                'l' -> simpleDateFormat("EEEE")
                'N' -> calendar[Calendar.DAY_OF_WEEK].let { if (it == Calendar.SUNDAY) 7 else it - 1 }
                    .toString()
                'S' -> when {
                    locale.language != "en" -> ""
                    // Days 11, 12 and 13 are excluded so they get "th", while 1, 21 and 31 get
                    // "st".
                    jgoDate.day % 10 == 1 && jgoDate.day != 11 -> "st"
                    jgoDate.day % 10 == 2 && jgoDate.day != 12 -> "nd"
                    jgoDate.day % 10 == 3 && jgoDate.day != 13 -> "rd"
                    else -> "th"
                }
                'w' -> (calendar[Calendar.DAY_OF_WEEK] - 1).toString()
                'z' -> (calendar[Calendar.DAY_OF_YEAR] - 1).toString()
                // ISO-8601 week number, weeks starting on Monday
                'W' -> Calendar.getInstance(timezone).apply {
                    timeInMillis = timestamp.value
                    // A first week needing 4 days and starting on Monday gives ISO numbering, so
                    // Friday 1 Jan 2021 falls in week 53.
                    minimalDaysInFirstWeek = 4
                    firstDayOfWeek = Calendar.MONDAY
                }[Calendar.WEEK_OF_YEAR].toString()
                'F' -> simpleDateFormat("MMMM")
                'm' -> jgoDate.month.toString().padStart(2, '0')
                'M' -> simpleDateFormat("MMM")
                'n' -> jgoDate.month.toString()
                't' -> calendar.getActualMaximum(Calendar.DAY_OF_MONTH).toString()
                'L' -> if (calendar.isLeapYear(calendar[Calendar.YEAR])) "1" else "0"
                'o' -> {
                    // ISO-8601 year: the year of the Thursday in the same week
                    val dd = calendar.get(Calendar.DAY_OF_MONTH)
                    val dow = calendar.get(Calendar.DAY_OF_WEEK)

                    val t = timestamp.value
                    // The dd terms cancel, leaving 3 - (dow + 5) % 7 days. That expression maps
                    // Monday to 0 through Sunday to 6, so the shift lands on the Thursday of the
                    // same Monday-based week. Example: Monday 30 Dec 2024 has dow 2, shifts +3
                    // days to 2 Jan 2025, and yields 2025.
                    val offset = ((dd - (dow + 5) % 7 + 3 - dd) * 86_400_000L)
                    val cal = GregorianCalendar
                        .getInstance(timezone).apply { time = Date(t + offset) }

                    cal.get(Calendar.YEAR).toString()
                }
                'Y' -> jgoDate.year.toString().padStart(4, '0')
                'y' -> (jgoDate.year % 100).toString().padStart(2, '0')

                'a' -> simpleDateFormat("a").lowercase()
                'A' -> simpleDateFormat("a")
                'B' -> "" // supposed to be Swatch internet time
                'g' -> jgoTime.hour.let { if (it % 12 != 0) it % 12 else 12 }.toString()
                'G' -> jgoTime.hour.toString()
                'h' -> jgoTime.hour.let { if (it % 12 != 0) it % 12 else 12 }
                    .toString().padStart(2, '0')
                'H' -> jgoTime.hour.toString().padStart(2, '0')
                'i' -> jgoTime.minute.toString().padStart(2, '0')
                's' -> jgoTime.second.toString().padStart(2, '0')
                'u' -> (jgoTime.millisecond * 1_000).toString().padStart(6, '0')
                'v' -> (jgoTime.millisecond.toString()).padStart(3, '0')

                'e' -> timezone.id
                'I' -> if (timezone.inDaylightTime(Date(timestamp.value))) "1" else "0"
                'O' -> simpleDateFormat("Z")
                'P' -> simpleDateFormat("ZZZZZ")
                'T' -> simpleDateFormat("z")
                'Z' -> (timezone.getOffset(timestamp.value) / 1_000).toString()

                'c' -> Instant.fromEpochMilliseconds(timestamp.value).toString();
                'r' -> simpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z")
                'U' -> (timestamp.value / 1000).toString()

                // non-standard extensions
                'X' -> SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, androidLocale).apply {
                    timeZone = timezone
                }.format(date).let {
                    // For English the short time is lowercased, so "3:05 PM" becomes "3:05 pm".
                    if ("en".equals(locale.language, true)) {
                        it.lowercase(androidLocale)
                    } else {
                        it
                    }
                }
                'x' -> SimpleDateFormat.getDateInstance(
                    SimpleDateFormat.LONG,
                    androidLocale
                ).apply {
                    timeZone = timezone
                }.format(date)

                else -> c.toString()
            }
        }.joinToString("")
    }


    /**
     * Parses a string of date according to the format-string compatible with
     * PHP's date() function.
     *
     * @param dateString input date string to parse.
     * @param phpFormatString date-format string with PHP-syntax
     * @return [Timestamp] value of the parsed string corresponding to the date-time passed according to
     * the PHP date.
     */
    fun parseDateWithPhpFormat(
        dateString: String?,
        phpFormatString: String,
        locale: Locale
    ): Timestamp? {
        // Null or empty input, or an empty pattern, returns null without logging.
        if (dateString.isNullOrEmpty() || phpFormatString.isEmpty()) {
            return null
        }
        @Suppress("MaxLineLength")
        val dateFormatString =
            phpFormatString.map { phpFormatChar -> PhpToUnicodeDateCharMapper(phpFormatChar) }.joinToString("")

        // No zone is set on the formatter, so parsed text is read in the JVM default zone. The
        // constructor sits outside the try, so an IllegalArgumentException for an invalid
        // translated pattern reaches the caller.
        val parseFormatter = SimpleDateFormat(dateFormatString, locale)
        return try {
            // SimpleDateFormat is lenient by default, and parse(String) may stop before the end of
            // the text, so trailing characters are ignored and out-of-range fields roll over.
            val date = parseFormatter.parse(dateString) ?: return null
            Timestamp(date.time)
        } catch (e: ParseException) {
            // Only ParseException is caught here; it is logged and turned into null.
            reportError(e)
            null
        }
    }

    /**
     * Each call creates a new JGOLogBackend and logs at error level with this tag. A throwable
     * without a message is logged with an empty string.
     */
    private fun reportError(e: Throwable) =
        JGOLogBackend().write(JGOLogLevel.ERROR, "JGOAndroidDateUtils", e.message.orEmpty(), e)
}
