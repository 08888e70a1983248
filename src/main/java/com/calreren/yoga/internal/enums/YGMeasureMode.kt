/*
 * Measure modes whose values zero to two match their ordinals.
 */
package com.calreren.yoga.internal.enums

enum class YGMeasureMode(val value: Int) {
    YGMeasureModeUndefined(0),
    YGMeasureModeExactly(1),
    YGMeasureModeAtMost(2),
}
