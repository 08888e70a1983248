/*
 * Gap directions, one per slot of YGStyle's two-entry gap field.
 */
package com.calreren.yoga.internal.enums

enum class YGGutter(val value: Int) {
    YGGutterColumn(0),
    YGGutterRow(1),
}
