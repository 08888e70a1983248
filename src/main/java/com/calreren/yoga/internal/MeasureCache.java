/*
 * Holds one cached measurement: available and computed width and height, all starting at -1, and
 * both measure modes starting undefined.
 */
package com.calreren.yoga.internal;

import com.calreren.yoga.internal.enums.YGMeasureMode;

public final class MeasureCache {
    public float availableWidth = -1.0F;
    public float availableHeight = -1.0F;
    public YGMeasureMode widthMode;
    public YGMeasureMode heightMode = widthMode = YGMeasureMode.YGMeasureModeUndefined;
    public float computedWidth = -1.0F;
    public float computedHeight = -1.0F;
}
