/*
 * Wraps an epoch-millisecond value whose ordering, equality and hash all come from that long;
 * toString renders it as an ISO-8601 instant through kotlinx.datetime.
 */
package com.calreren.sdk.util

import kotlinx.datetime.Instant

class Timestamp(val value: Long) : Comparable<Timestamp> {
    override fun compareTo(other: Timestamp): Int {
        return value.compareTo(other.value)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Timestamp) return false
        return value == other.value
    }

    override fun hashCode(): Int {
        return (value xor (value ushr 32)).toInt()
    }

    override fun toString(): String {
        return Instant.fromEpochMilliseconds(value).toString()
    }
}
