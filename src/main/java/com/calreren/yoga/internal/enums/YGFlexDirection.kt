package com.calreren.yoga.internal.enums

/**
 * Flex direction; its four entries exactly fill two YGStyle flag bits.
 */
enum class YGFlexDirection(val value: Int) {
    YGFlexDirectionColumn(0),
    YGFlexDirectionColumnReverse(1),
    YGFlexDirectionRow(2),
    YGFlexDirectionRowReverse(3),
}
