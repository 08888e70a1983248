/*
 * Holds an immutable snapshot of an annulus box's geometry, cap rounding and colour, read once at
 * construction. It compares by value so that two snapshots built from the same box values count as
 * equal.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.AnnulusBox
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

class AnnulusParameters(annulusBox: AnnulusBox) {
    val startAngle: Float = annulusBox.startAngle.currentValue.toFloat()
    val arc: Float = annulusBox.arc.currentValue.toFloat()
    val thickness: Float = annulusBox.thickness.currentValue.toFloat()
    val roundingStartCap: Boolean = annulusBox.startCapRounding.currentValue
    val roundingEndCap: Boolean = annulusBox.endCapRounding.currentValue
    val radius: Float = annulusBox.radius.currentValue.toFloat()
    /**
     * If the colour string does not parse, the colour falls back to CommonTimes.second instead of
     * failing.
     */
    val color: HexColor = HexColor.parseOrNull(annulusBox.color.currentValue) ?: CommonTimes.second

    /**
     * Uses the usual 31-multiplier fold over the same fields that equals checks, with each boolean
     * contributing 1 or 0. For example, a snapshot differing only in roundingEndCap changes the
     * result by exactly 31 times 1.
     */
    override fun hashCode(): Int {
        var result = startAngle.hashCode()
        result = 31 * result + arc.hashCode()
        result = 31 * result + thickness.hashCode()
        result = 31 * result + (if (roundingStartCap) 1 else 0)
        result = 31 * result + (if (roundingEndCap) 1 else 0)
        result = 31 * result + radius.hashCode()
        result = 31 * result + color.hashCode()
        return result
    }

    /**
     * Floats are compared with compareTo rather than ==. As a result, NaN equals NaN and 0.0f
     * differs from -0.0f, which matches Float.hashCode, so equal objects keep equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnnulusParameters) return false
        if (startAngle.compareTo(other.startAngle) != 0) return false
        if (arc.compareTo(other.arc) != 0) return false
        if (thickness.compareTo(other.thickness) != 0) return false
        if (roundingStartCap != other.roundingStartCap) return false
        if (roundingEndCap != other.roundingEndCap) return false
        if (radius.compareTo(other.radius) != 0) return false
        if (color != other.color) return false
        return true
    }

    override fun toString(): String {
        return "JGOAnnulusParameters(" +
                "mStartAngle=$startAngle, " +
                "mArc=$arc, " +
                "thickness=$thickness, " +
                "roundingStartCap=$roundingStartCap, " +
                "roundingEndCap=$roundingEndCap, " +
                "radius=$radius, " +
                "color=$color)"
    }
}
