/*
 * Holds a radial gradient's start and end colors, its DpOffset starting point and its radius.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.DpOffset
import com.calreren.sdk.util.HexColor

data class RadialGradientParameters(
    val startColor: HexColor,
    val endColor: HexColor,
    val start: DpOffset,
    val radius: Float
) {
    override fun toString(): String =
        "JGORadialGradientParameters(startColor=$startColor, endColor=$endColor, start=$start, radius=$radius)"
}
