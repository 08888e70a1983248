/*
 * Alignment values shared by three YGStyle fields; eight entries take three bits.
 */
package com.calreren.yoga.internal.enums

enum class YGAlign(val value: Int) {
    YGAlignAuto(0),
    YGAlignFlexStart(1),
    YGAlignCenter(2),
    YGAlignFlexEnd(3),
    YGAlignStretch(4),
    YGAlignBaseline(5),
    YGAlignSpaceBetween(6),
    YGAlignSpaceAround(7),
}
