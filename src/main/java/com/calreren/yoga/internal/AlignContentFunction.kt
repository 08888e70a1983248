/*
 * Lets a style's align-content bitfield reference be passed around as a function value.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGAlign

object AlignContentFunction : (YGStyle) -> YGStyle.BitfieldRef<YGAlign> by(
    YGStyle::alignContentBitfieldRef
)
