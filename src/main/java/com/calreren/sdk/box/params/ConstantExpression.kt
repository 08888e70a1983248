/*
 * Wraps a fixed value as an ExpressionValue whose evaluation ignores the context.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.JGOExpressionContext

class ConstantExpression(val value: Any?) : ExpressionValue {
    override fun evaluate(context: JGOExpressionContext): Any? = value
}
