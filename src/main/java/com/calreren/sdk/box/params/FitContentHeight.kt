/*
 * Despite its name, each call returns the box's available width plus its left and right paddings,
 * evaluated afresh in the context: width 300 with paddings 8 and 12 gives 320.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.parsers.JGOExpressionContext

class FitContentHeight(
    private val box: JGOBox,
    private val context: JGOExpressionContext
) : () -> Float {

    override operator fun invoke(): Float {
        val containerWidth = JGOBox.computeAvailableWidth(box, context)
        val totalContentWidth = containerWidth +
                (box.paddings.left.evaluate(context))
        return totalContentWidth + (box.paddings.right.evaluate(context))
    }
}
