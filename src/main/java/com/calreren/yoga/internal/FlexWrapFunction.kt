/*
 * Lets a style's flex-wrap bitfield reference be passed around as a function value.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGWrap

object FlexWrapFunction : (YGStyle) -> YGStyle.BitfieldRef<YGWrap> by (
    YGStyle::flexWrapBitfieldRef
)
