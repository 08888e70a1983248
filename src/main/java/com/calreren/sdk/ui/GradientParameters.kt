/*
 * Holds a linear gradient's two colors and its direction, with a secondary constructor that
 * derives them from a JGOGradientBox.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOGradientBox
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.CommonTimes
import com.calreren.sdk.util.HexColor
import java.util.Locale

data class GradientParameters(
    val startColor: HexColor,
    val endColor: HexColor,
    val gradientAngle: JGOGradientBox.Angle
) {
    /**
     * Each color expression is evaluated with an empty context. If the result does not parse as a
     * hex color, a CommonTimes fallback is used, and the box's opacity is then applied as alpha.
     * Angle names are lowercased with Locale.ROOT, so matching ignores case and the device locale.
     * start and end map like left and right, and a null or unknown name gives down.
     */
    constructor(box: JGOGradientBox) :this(
        startColor = (HexColor.parseOrNull(
            box.startColor.evaluate(JGOExpressionContext.EMPTY)
        ) ?: CommonTimes.third)
            .withAlpha(box.startOpacity.currentValue.toDouble()),
        endColor = (HexColor.parseOrNull(
            box.endColor.evaluate(JGOExpressionContext.EMPTY)
        ) ?: CommonTimes.second)
            .withAlpha(box.endOpacity.currentValue.toDouble()),
        gradientAngle = when (
            box.angle.currentValue?.lowercase(Locale.ROOT)
        ) {
            "up" -> JGOGradientBox.Angle.GRADIENT_ANGLE_UP
            "down" -> JGOGradientBox.Angle.GRADIENT_ANGLE_DOWN
            "left" -> JGOGradientBox.Angle.GRADIENT_ANGLE_LEFT
            "right" -> JGOGradientBox.Angle.GRADIENT_ANGLE_RIGHT
            "ltrdesc" -> JGOGradientBox.Angle.GRADIENT_ANGLE_TOPLEFT_BOTTOMRIGHT
            "rtldesc" -> JGOGradientBox.Angle.GRADIENT_ANGLE_TOPRIGHT_BOTTOMLEFT
            "ltrasc" -> JGOGradientBox.Angle.GRADIENT_ANGLE_BOTTOMLEFT_TOPRIGHT
            "rtlasc" -> JGOGradientBox.Angle.GRADIENT_ANGLE_BOTTOMRIGHT_TOP_LEFT
            "start" -> JGOGradientBox.Angle.GRADIENT_ANGLE_LEFT
            "end" -> JGOGradientBox.Angle.GRADIENT_ANGLE_RIGHT
            else -> JGOGradientBox.Angle.GRADIENT_ANGLE_DOWN
        }
    )

    override fun toString(): String =
        "JGOGradientParameters(startColor=$startColor, endColor=$endColor, gradientAngle=$gradientAngle)"
}
