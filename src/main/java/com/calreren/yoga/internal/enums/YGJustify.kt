/*
 * Justify choices; six entries need three bits, leaving two bit patterns spare.
 */
package com.calreren.yoga.internal.enums

enum class YGJustify(val value: Int) {
    YGJustifyFlexStart(0),
    YGJustifyCenter(1),
    YGJustifyFlexEnd(2),
    YGJustifySpaceBetween(3),
    YGJustifySpaceAround(4),
    YGJustifySpaceEvenly(5),
}
