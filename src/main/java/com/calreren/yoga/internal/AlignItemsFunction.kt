/*
 * Lets a style's align-items bitfield reference be passed around as a function value.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGAlign

object AlignItemsFunction : (YGStyle) -> YGStyle.BitfieldRef<YGAlign> by(
    YGStyle::alignItemsBitfieldRef
)
