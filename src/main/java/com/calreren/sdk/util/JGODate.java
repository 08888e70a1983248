/*
 * Immutable value of year, month and day ints, with field-wise equality and a matching hash; the
 * constructor stores the numbers as given, with no range check.
 */
package com.calreren.sdk.util;

public final class JGODate {
    public final int year;
    public final int month;
    public final int day;

    @Override
    public final String toString() {
        return new StringBuilder("JGODate(year=").append(year)
                .append(", month=").append(month).append(", day=").append(day).append(')').toString();
    }

    public JGODate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JGODate)) {
            return false;
        }
        JGODate other = (JGODate) o;
        if (year != other.year) {
            return false;
        }
        if (month != other.month) {
            return false;
        }
        return day == other.day;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in base 31, so equal dates hash alike; for example year 1, month 2, day
        // 3 gives (31 + 2) * 31 + 3 = 1026.
        return (year * 31 + month) * 31 + day;
    }
}
