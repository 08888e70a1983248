/*
 * Resolves a radial gradient box into RadialGradientParameters and passes them to the view through
 * setGradient. Each colour string is evaluated against an empty expression context, parsed, and
 * given its box opacity as alpha.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.DpOffset
import com.calreren.sdk.box.RadialGradientBox
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor

object RadialGradientBinding : (RadialGradientView, RadialGradientBox) -> Unit {
    override fun invoke(bind: RadialGradientView, linkedBox: RadialGradientBox) {
        // An unparseable start colour falls back to CommonTimes.third before alpha is applied. The
        // end colour falls back to CommonTimes.second, so the two defaults differ.
        val startColor =
            (HexColor.parseOrNull(linkedBox.startColor.evaluate(JGOExpressionContext.EMPTY))
                ?: CommonTimes.third).withAlpha(linkedBox.startOpacity.currentValue.toDouble())
        val endColor = (HexColor.parseOrNull(linkedBox.endColor.evaluate(JGOExpressionContext.EMPTY))
            ?: CommonTimes.second).withAlpha(linkedBox.endOpacity.currentValue.toDouble())
        // The start offset comes straight from startX and startY as a DpOffset. No scaling or
        // clamping happens here.
        val start = DpOffset(
            linkedBox.startX.currentValue.toFloat(),
            linkedBox.startY.currentValue.toFloat(),
        )
        // The box's radius is used unchanged as the gradient's end radius.
        val endRadius = linkedBox.radius.currentValue.toFloat()
        val gradientParams = RadialGradientParameters(
            startColor = startColor,
            endColor = endColor,
            start = start,
            radius = endRadius,
        )
        bind.setGradient(gradientParams)
    }
}
