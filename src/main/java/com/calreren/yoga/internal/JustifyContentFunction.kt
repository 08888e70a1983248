/*
 * Lets a style's justify-content bitfield reference be passed around as a function value.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGJustify

object JustifyContentFunction : (YGStyle) -> YGStyle.BitfieldRef<YGJustify> by (
    YGStyle::justifyContentBitfieldRef
)
