/*
 * Display setting; its two entries fit in one YGStyle flag bit.
 */
package com.calreren.yoga.internal.enums

enum class YGDisplay(val value: Int) {
    YGDisplayFlex(0),
    YGDisplayNone(1),
}
