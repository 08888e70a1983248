/*
 * Holds a size paired with an offset as an immutable value, compared and hashed field by field, so
 * two bounds with equal size and offset match as map keys.
 */
package com.calreren.sdk.box

class DpBounds(
    val size: DpSize,
    val offset: DpOffset
) {
    companion object {
        /**
         * Shared bounds with zero size at zero offset.
         */
        val ZERO = DpBounds(
            size = DpSize.ZERO,
            offset = DpOffset.ZERO
        )
    }
    override fun toString(): String = "DpBounds(size=$size, offset=$offset)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DpBounds) return false

        if (size != other.size) return false
        if (offset != other.offset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + offset.hashCode()
        return result
    }

}
