/*
 * Lets a style's display bitfield reference be passed around as a function value.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGDisplay

object DisplayFunction : (YGStyle) -> YGStyle.BitfieldRef<YGDisplay> by (
    YGStyle::displayBitfieldRef
)
