/*
 * Layout direction; its three entries fill YGStyle's lowest two flag bits.
 */
package com.calreren.yoga.internal.enums

enum class YGDirection(val value: Int) {
    YGDirectionInherit(0),
    YGDirectionLTR(1),
    YGDirectionRTL(2),
}
