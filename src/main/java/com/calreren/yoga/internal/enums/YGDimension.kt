/*
 * Width and height, one per slot of YGStyle's two-entry dimension fields.
 */
package com.calreren.yoga.internal.enums

enum class YGDimension(val value: Int) {
    YGDimensionWidth(0),
    YGDimensionHeight(1),
}
