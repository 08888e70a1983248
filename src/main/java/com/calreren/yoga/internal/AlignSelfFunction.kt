/*
 * Lets a style's align-self bitfield reference be passed around as a function value.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGAlign

object AlignSelfFunction : (YGStyle) -> YGStyle.BitfieldRef<YGAlign> by(
    YGStyle::alignSelfBitfieldRef
)
