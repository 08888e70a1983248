/*
 * Pairs a layout-derived first value, evaluated through rootLayoutSpec, with a fixed second value
 * that ignores the context.
 */
package com.calreren.sdk.box

import com.calreren.sdk.parsers.JGOExpressionContext

class SizeSpec(
    val fixedSize: Float,
    val rootLayoutSpec: RootLayoutSpec
) : FloatExpressionSource {
    override fun evaluateFirst(context: JGOExpressionContext): Float = rootLayoutSpec.evaluateFirst(context)
    override fun evaluateSecond(context: JGOExpressionContext): Float = fixedSize
}
