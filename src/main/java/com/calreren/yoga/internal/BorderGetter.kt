/*
 * Returns the style's per-edge border slots, and a null style throws NullPointerException.
 */
package com.calreren.yoga.internal

import com.calreren.yoga.internal.enums.YGEdge

object BorderGetter : (YGStyle?) -> EnumSlots<YGEdge> by({ style: YGStyle? -> style!!.border })
