package com.calreren.yoga

import com.calreren.yoga.enums.YogaMeasureMode
import com.calreren.yoga.internal.Size

/**
 * Sizes a leaf node's content. width and height exclude the node's padding and border; under
 * EXACTLY the size is fixed, under AT_MOST it is a bound, and under UNDEFINED it is NaN.
 */
interface YogaMeasureFunction {
    fun measure(node: YogaNode, width: Float, widthMode: YogaMeasureMode, height: Float, heightMode: YogaMeasureMode): Size
}
