/*
 * On each call, returns a box's automatic width as the width available within its parent.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.parsers.JGOExpressionContext

class AutoWidthEvaluator(
    private val box: JGOBox,
    private val context: JGOExpressionContext
) : () -> Float {
    override fun invoke() = JGOBox.computeAvailableWidth(box.parent, context)
}
