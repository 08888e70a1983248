/*
 * Wraps a non-blank reservation string as a value type whose ordering, equality, hash and text all
 * come from that string alone.
 */
package com.calreren.sdk.keypr

class ReservationId(val id: String) : Comparable<ReservationId> {
    init {
        // Empty or whitespace-only ids throw IllegalArgumentException at construction.
        require(id.isNotBlank())
    }

    override fun compareTo(other: ReservationId): Int = id.compareTo(other.id)
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is ReservationId -> false
        id != other.id -> false
        else -> true
    }

    override fun hashCode() = id.hashCode()
    override fun toString() = id

    companion object
}
