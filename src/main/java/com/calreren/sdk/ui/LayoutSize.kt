/*
 * Maps a box size attribute onto one of three sizing modes.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGONodeAttribute
import com.calreren.sdk.box.params.PositionValue

sealed class LayoutSize {
    object Auto : LayoutSize()
    object Full : LayoutSize()
    data class Fixed(val value: Float) : LayoutSize()

    companion object {
        fun fromAttribute(attr: JGONodeAttribute<Float, JGOBox>): LayoutSize {
            val type = attr.resolver?.getType()
            // A missing resolver or a non-100 percent such as 50 falls to Fixed, and maxOf clamps
            // a negative current value to 0.
            return when {
                type == PositionValue.Auto -> Auto
                type is PositionValue.Percent &&
                    type.value == 100f ->
                    Full
                else -> Fixed(maxOf(0f, attr.currentValue))
            }
        }
    }
}
