/*
 * Holds the border width for each of the four sides, and an optional color for each side that may
 * be null.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.util.HexColor

data class BorderParams(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val leftColor: HexColor?,
    val topColor: HexColor?,
    val rightColor: HexColor?,
    val bottomColor: HexColor?
) {
    /**
     * Prints under the JGOBorderParams label instead of the class name.
     */
    override fun toString(): String =
        "JGOBorderParams(left=$left, top=$top, right=$right, bottom=$bottom, leftColor=$leftColor, " +
            "topColor=$topColor, rightColor=$rightColor, bottomColor=$bottomColor)"

    companion object
}
