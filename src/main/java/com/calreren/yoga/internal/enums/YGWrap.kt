/*
 * Wrap choices; three entries stored in two YGStyle bits, one pattern spare.
 */
package com.calreren.yoga.internal.enums

enum class YGWrap(val value: Int) {
    YGWrapNoWrap(0),
    YGWrapWrap(1),
    YGWrapWrapReverse(2),
}
