package com.calreren.yoga.internal

import com.calreren.yoga.enums.YogaUnit

/**
 * A style length: a number with its unit. Undefined and auto carry NaN.
 */
data class YGStyleValue(val value: Float, val unit: YogaUnit) {
    /**
     * The value's bits and the unit's code packed together, so one comparison tells any change.
     */
    class Payload(val bits: Long)

    val payload: Payload
        get() = Payload(value.toRawBits().toLong() shl 2 or unit.intValue().toLong())

    /**
     * Points stay as they are, a percent is taken of ownerSize, anything else is NaN.
     */
    fun resolve(ownerSize: Float): Float = when (unit) {
        YogaUnit.POINT -> value
        YogaUnit.PERCENT -> value / 100f * ownerSize
        else -> Float.NaN
    }

    companion object {
        val UNDEFINED = YGStyleValue(Float.NaN, YogaUnit.UNDEFINED)
        val AUTO = YGStyleValue(Float.NaN, YogaUnit.AUTO)
    }
}
