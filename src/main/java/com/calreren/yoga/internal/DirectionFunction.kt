/*
 * Lets a style's direction bitfield reference be passed around as a function value.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGDirection

object DirectionFunction : (YGStyle) -> YGStyle.BitfieldRef<YGDirection> by(
    YGStyle::directionBitfieldRef
)
