/*
 * Returns the style's whole dimension slots, and a null style throws NullPointerException.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGDimension

object HeightGetter : (YGStyle?) -> EnumSlots<YGDimension> by (
    { style: YGStyle? -> style!!.dimension }
)
