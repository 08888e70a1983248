/*
 * Checks the unit getters of FixedOffset and SplitOffset against what kotlinx-datetime's
 * DatePeriod and DateTimePeriod give for the same totals.
 */
package app.offset

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DateTimePeriod
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Periods split their totals into units the way kotlinx-datetime does.
 */
class OffsetTest {
    @Test
    fun datePeriodUnits() {
        // Fourteen months split as 1 year and 2 months; the 3 days stay days and hours are zero.
        val period = FixedOffset(14, 3)
        val expected = DatePeriod(years = 1, months = 2, days = 3)
        println("14 months, 3 days = ${period.years}y ${period.months}m ${period.days}d (kotlinx: $expected)")
        assertEquals(listOf(expected.years, expected.months, expected.days, 0), listOf(period.years, period.months, period.days, period.hours))
    }

    @Test
    fun dateTimePeriodUnits() {
        // 3 723 000 000 005 ns is 3723 s plus 5 ns, and 3723 s is 1 h, 2 min and 3 s.
        val period = SplitOffset(0, 1, 3_723_000_000_005L)
        val expected = DateTimePeriod(days = 1, hours = 1, minutes = 2, seconds = 3, nanoseconds = 5)
        println("1 day, 3723000000005 ns = ${period.days}d ${period.hours}h ${period.minutes}m ${period.seconds}s ${period.nanoseconds}ns (kotlinx: $expected)")
        assertEquals(
            listOf(expected.days, expected.hours, expected.minutes, expected.seconds, expected.nanoseconds),
            listOf(period.days, period.hours, period.minutes, period.seconds, period.nanoseconds)
        )
    }
}
