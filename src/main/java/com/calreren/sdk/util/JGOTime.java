/*
 * Immutable time-of-day value of hour, minute, second and millisecond ints, with three shared
 * constants and field-wise equality and hashing. Equality compares the fields in order and the
 * hash folds them in the same order, so equal times always hash alike. The constructor stores the
 * numbers as given, with no range checks.
 */
package com.calreren.sdk.util;

public final class JGOTime {
    public static final Companion Companion = new Companion();
    public static final JGOTime MIDNIGHT = new JGOTime(0, 0, 0, 0);
    public static final JGOTime NOON = new JGOTime(12, 0, 0, 0);
    /**
     * Last whole second of the day with millisecond zero, so a time such as 23:59:59.500 is not
     * equal to it.
     */
    public static final JGOTime END_OF_DAY = new JGOTime(23, 59, 59, 0);
    public final int hour;
    public final int minute;
    public final int second;
    public final int millisecond;

    @Override
    public final String toString() {
        return new StringBuilder("JGOTime(hour=").append(hour)
                .append(", minute=").append(minute).append(", second=").append(second).append(", millisecond=").append(millisecond).append(')').toString();
    }

    public JGOTime(int hour, int minute, int second, int millisecond) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.millisecond = millisecond;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JGOTime)) {
            return false;
        }
        JGOTime other = (JGOTime) o;
        if (hour != other.hour) {
            return false;
        }
        if (minute != other.minute) {
            return false;
        }
        if (second != other.second) {
            return false;
        }
        return millisecond == other.millisecond;
    }

    @Override
    public final int hashCode() {
        // Base-31 fold; for example 1, 2, 3, 4 gives ((31 + 2) * 31 + 3) * 31 + 4 = 31810.
        return ((hour * 31 + minute) * 31 + second) * 31 + millisecond;
    }

    public static final class Companion {}
}
