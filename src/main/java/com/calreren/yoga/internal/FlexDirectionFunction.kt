/*
 * Lets a style's flex-direction bitfield reference be passed around as a function value.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGFlexDirection

object FlexDirectionFunction : (YGStyle) -> YGStyle.BitfieldRef<YGFlexDirection> by(
    YGStyle::flexDirectionBitfieldRef
)
