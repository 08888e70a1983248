/*
 * Returns the style's gutter-indexed gap slots, and a null style throws NullPointerException.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGGutter

object GapGetter : (YGStyle?) -> EnumSlots<YGGutter> by ({ style: YGStyle? -> style!!.gap })
