/*
 * Draws a box's borders as separate filled bands, one for each edge that has a color, then draws
 * the content clipped to the area inside them. invoke builds an outer and an inner rectangle from
 * the border widths and clamps each corner radius to half the smaller outer side. It splits each
 * rounded corner's 90 degrees between its two edges in proportion to their widths, so neighbouring
 * bands meet on a shared seam. The corner helpers turn radii into the ellipse bounds that the edge
 * paths and the center clip path all reuse.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.unit.dp
import com.calreren.sdk.box.params.Corners
import com.calreren.sdk.ui.BorderParams

/**
 * Widths and radii arrive in dp and are converted with the draw scope's density on every call; an
 * edge whose color is null gets no band, though its width still shapes the rectangles.
 */
class BordersDrawCallback(
    private val borders: BorderParams,
    private val outline: Boolean,
    private val roundedCorners: Corners,
    private val alpha: Double
) : (ContentDrawScope) -> Unit {

    override fun invoke(drawScope: ContentDrawScope): Unit = with(drawScope) {
        val left = borders.left.dp.toPx()
        val right = borders.right.dp.toPx()
        val top = borders.top.dp.toPx()
        val bottom = borders.bottom.dp.toPx()

        // Example at 100x40 px with 2 px borders: with outline the outer rect is (-2,-2,102,42)
        // and the inner rect equals the element bounds; without it the outer rect is (0,0,100,40)
        // and the inner rect is (2,2,98,38).
        var outerRect = when {
            // For outlines, create space for the borders outside of the rect
            outline -> Rect(
                -borders.left.dp.toPx(),
                -borders.top.dp.toPx(),
                drawScope.size.width + borders.right.dp.toPx(),
                drawScope.size.height + borders.bottom.dp.toPx()
            )
            else -> Rect(0f, 0f, drawScope.size.width, drawScope.size.height)
        }
        var innerRect = Rect(
            outerRect.left + borders.left.dp.toPx(),
            outerRect.top + borders.top.dp.toPx(),
            outerRect.right - borders.right.dp.toPx(),
            outerRect.bottom - borders.bottom.dp.toPx()
        )

        // Respect the maximum possible radius based on the size of outerRect
        val radiusCap = minOf(
            (outerRect.right - outerRect.left) / 2f,
            (outerRect.bottom - outerRect.top) / 2f
        )
        // With outline in that example the cap is min(104/2, 44/2) = 22, so a requested 30 px
        // radius becomes 22, and two corners on one side can never overlap.
        var topLeftRadius = minOf(roundedCorners.topLeft.dp.toPx(), radiusCap)
        var topRightRadius = minOf(roundedCorners.topRight.dp.toPx(), radiusCap)
        var bottomLeftRadius = minOf(roundedCorners.bottomLeft.dp.toPx(), radiusCap)
        var bottomRightRadius = minOf(roundedCorners.bottomRight.dp.toPx(), radiusCap)

        // For each corner, there is a fixed total arcSweep for the outerRect (calculated from the
        // total angle of the radii). However, we want to break this up across the corresponding
        // arcs for the top, left, bottom, and right edges for the corners to line up perfectly.
        // So we try to maintain the same ratio between left/top and right/bottom.
        val topLeftArcRatio = left / (top + left)
        // Each ratio is one edge's share of its corner: top-left and bottom-right hold the left
        // and right edges' shares, top-right and bottom-left the top and bottom edges'. With left
        // 2 and top 6, the left edge takes 0.25 × 90 = 22.5 degrees of the top-left corner and the
        // top edge takes the other 67.5.
        val topRightArcRatio = top / (top + right)
        val bottomLeftArcRatio = bottom / (bottom + left)
        val bottomRightArcRatio = right / (bottom + right)
        // Arc angles point right at 0 degrees, down at 90, left at 180 and up at 270, and a
        // positive sweep runs clockwise on screen.
        val topLeftOuterSweep = topLeftArcRatio * 90f
        val topRightInnerSweep = topRightArcRatio * 90f
        val bottomRightOuterSweep = bottomRightArcRatio * 90f
        val bottomLeftInnerSweep = bottomLeftArcRatio * 90f

        // Create helper rectangles for the corner arcs used to construct the paths
        val topLeftOuterRect = outerRect.topLeftCorner(topLeftRadius)
        // Inner radii are the outer radius less each adjacent border, so a 12 px corner with left
        // 2 and top 6 gives a 10 by 6 ellipse; a border wider than the radius clamps that axis to
        // 0.
        val topLeftInnerRect = innerRect.topLeftCorner(topLeftRadius - left, topLeftRadius - top)
        val topRightOuterRect = outerRect.topRightCorner(topRightRadius)
        val topRightInnerRect = innerRect.topRightCorner(topRightRadius - right, topRightRadius - top)
        val bottomLeftOuterRect = outerRect.bottomLeftCorner(bottomLeftRadius)
        val bottomLeftInnerRect = innerRect.bottomLeftCorner(bottomLeftRadius - left, bottomLeftRadius - bottom)
        val bottomRightOuterRect = outerRect.bottomRightCorner(bottomRightRadius)
        val bottomRightInnerRect = innerRect.bottomRightCorner(
            bottomRightRadius - right,
            bottomRightRadius - bottom
        )

        // Left Edge
        borders.leftColor?.apply {
            val color = colorWithAlpha(alpha)
            val path = Path()

            // The left band starts at the bottom-left seam on the outer arc and follows the outer
            // arcs up to the top-left seam. It then crosses to the inner arc at the same angle,
            // comes back down the inner arcs and closes to its start, so its ends meet the top and
            // bottom bands exactly.
            if (bottomLeftRadius > 0) {
                path.arcTo(
                    rect = bottomLeftOuterRect,
                    startAngleDegrees = 90f + bottomLeftInnerSweep,
                    sweepAngleDegrees = 90f - bottomLeftInnerSweep,
                    forceMoveTo = true
                )
            } else {
                // With square corners the band is a trapezoid whose ends run diagonally from the
                // outer to the inner corner, sharing that diagonal with the neighbouring band.
                path.moveTo(outerRect.bottomLeft)
            }

            if (topLeftRadius > 0) {
                path.arcTo(
                    rect = topLeftOuterRect,
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = topLeftOuterSweep,
                    forceMoveTo = false
                )
                // A negative sweep traces the inner arc backwards, from the seam angle to 180
                // degrees, so the outline does not cross itself.
                path.arcTo(
                    rect = topLeftInnerRect,
                    startAngleDegrees = 180f + topLeftOuterSweep,
                    sweepAngleDegrees = -topLeftOuterSweep,
                    forceMoveTo = false
                )
            } else {
                path.lineTo(outerRect.topLeft)
                path.lineTo(innerRect.topLeft)
            }

            if (bottomLeftRadius > 0) {
                path.arcTo(
                    rect = bottomLeftInnerRect,
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = bottomLeftInnerSweep + -90f,
                    forceMoveTo = false
                )
            } else {
                path.lineTo(innerRect.bottomLeft)
            }

            path.close()
            drawScope.drawPath(path, color)
        }

        // Right Edge
        borders.rightColor?.apply {
            val color = colorWithAlpha(alpha)
            val path = Path()

            // Like the left band, this one walks clockwise along its outer arcs from the seam of
            // its first corner to the seam of its second, then returns along the inner arcs.
            if (topRightRadius > 0) {
                path.arcTo(
                    rect = topRightOuterRect,
                    startAngleDegrees = 270f + topRightInnerSweep,
                    sweepAngleDegrees = 90f - topRightInnerSweep,
                    forceMoveTo = true
                )
            } else {
                path.moveTo(outerRect.topRight)
            }

            if (bottomRightRadius > 0) {
                path.arcTo(
                    rect = bottomRightOuterRect,
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = bottomRightOuterSweep,
                    forceMoveTo = false
                )
                path.arcTo(
                    rect = bottomRightInnerRect,
                    startAngleDegrees = 0f + bottomRightOuterSweep,
                    sweepAngleDegrees = -bottomRightOuterSweep,
                    forceMoveTo = false
                )
            } else {
                path.lineTo(outerRect.bottomRight)
                path.lineTo(innerRect.bottomRight)
            }

            if (topRightRadius > 0) {
                path.arcTo(
                    rect = topRightInnerRect,
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = topRightInnerSweep + -90f,
                    forceMoveTo = false
                )
            } else {
                path.lineTo(innerRect.topRight)
            }

            path.close()
            drawScope.drawPath(path, color)
        }

        // Top Edge
        borders.topColor?.apply {
            val color = colorWithAlpha(alpha)
            val path = Path()

            // The top band takes the top-left corner from its seam to 270 degrees and the
            // top-right corner from 270 degrees to its seam.
            if (topLeftRadius > 0) {
                path.arcTo(
                    rect = topLeftOuterRect,
                    startAngleDegrees = 180f + topLeftOuterSweep,
                    sweepAngleDegrees = 90f - topLeftOuterSweep,
                    forceMoveTo = true
                )
            } else {
                path.moveTo(outerRect.topLeft)
            }

            if (topRightRadius > 0) {
                path.arcTo(
                    rect = topRightOuterRect,
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = topRightInnerSweep,
                    forceMoveTo = false
                )
                path.arcTo(
                    rect = topRightInnerRect,
                    startAngleDegrees = 270f + topRightInnerSweep,
                    sweepAngleDegrees = -topRightInnerSweep,
                    forceMoveTo = false
                )
            } else {
                path.lineTo(outerRect.topRight)
                path.lineTo(innerRect.topRight)
            }

            if (topLeftRadius > 0) {
                path.arcTo(
                    rect = topLeftInnerRect,
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = topLeftOuterSweep + -90f,
                    forceMoveTo = false
                )
            } else {
                path.lineTo(innerRect.topLeft)
            }

            path.close()
            drawScope.drawPath(path, color)
        }

        // Bottom Edge
        borders.bottomColor?.apply {
            val color = colorWithAlpha(alpha)
            val path = Path()

            // The bottom band takes the bottom-right corner from its seam to 90 degrees and the
            // bottom-left corner from 90 degrees to its seam.
            if (bottomRightRadius > 0) {
                path.arcTo(
                    rect = bottomRightOuterRect,
                    startAngleDegrees = 0f + bottomRightOuterSweep,
                    sweepAngleDegrees = 90f - bottomRightOuterSweep,
                    forceMoveTo = true
                )
            } else {
                path.moveTo(outerRect.bottomRight)
            }

            if (bottomLeftRadius > 0) {
                path.arcTo(
                    rect = bottomLeftOuterRect,
                    startAngleDegrees = 0f + 90f,
                    sweepAngleDegrees = bottomLeftInnerSweep,
                    forceMoveTo = false
                )
                path.arcTo(
                    rect = bottomLeftInnerRect,
                    startAngleDegrees = 90f + bottomLeftInnerSweep,
                    sweepAngleDegrees = -bottomLeftInnerSweep,
                    forceMoveTo = false
                )
            } else {
                path.lineTo(outerRect.bottomLeft)
                path.lineTo(innerRect.bottomLeft)
            }

            if (bottomRightRadius > 0) {
                path.arcTo(
                    rect = bottomRightInnerRect,
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = bottomRightOuterSweep + -90f,
                    forceMoveTo = false
                )
            } else {
                path.lineTo(innerRect.bottomRight)
            }

            path.close()
            drawScope.drawPath(path, color)
        }

        // Center
        val clipPath = Path().apply {
            // The clip path walks the four inner corners clockwise with full quarter arcs, or
            // square corners where the radius is 0, tracing the inner edge that all bands share.
            if (topLeftRadius > 0) {
                arcTo(
                    rect = topLeftInnerRect,
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = true // First one needs to move to the starting position
                )
            } else {
                moveTo(innerRect.topLeft)
            }

            if (topRightRadius > 0) {
                arcTo(
                    rect = topRightInnerRect,
                    startAngleDegrees = 270f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
            } else {
                lineTo(innerRect.topRight)
            }

            if (bottomRightRadius > 0) {
                arcTo(
                    rect = bottomRightInnerRect,
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
            } else {
                lineTo(innerRect.bottomRight)
            }

            if (bottomLeftRadius > 0) {
                arcTo(
                    rect = bottomLeftInnerRect,
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )
            } else {
                lineTo(innerRect.bottomLeft)
            }

            close()
        }
        // Draw the content clipped to the area inside the borders
        drawScope.clipPath(clipPath) {
            // Content is drawn only here, after the bands, so nothing outside the inner shape
            // shows, including content lying under a non-outline border.
            drawScope.drawContent()
        }
    }

    /**
     * Each helper returns the bounds of the ellipse whose quarter forms that corner, anchored at
     * the corner and 2 × radius on each axis; radiusY defaults to radiusX for circular outer
     * corners.
     */
    private fun Rect.topLeftCorner(radiusX: Float, radiusY: Float = radiusX): Rect {
        return Rect(left, top, left + (radiusX.atLeast0() * 2), top + (radiusY.atLeast0() * 2))
    }

    private fun Rect.topRightCorner(radiusX: Float, radiusY: Float = radiusX): Rect {
        return Rect(right - (radiusX.atLeast0() * 2), top, right, top + radiusY.atLeast0() * 2)
    }

    private fun Rect.bottomLeftCorner(radiusX: Float, radiusY: Float = radiusX): Rect {
        return Rect(left, bottom - radiusY.atLeast0() * 2, left + radiusX.atLeast0() * 2, bottom)
    }

    private fun Rect.bottomRightCorner(radiusX: Float, radiusY: Float = radiusX): Rect {
        return Rect(right - radiusX.atLeast0() * 2, bottom - radiusY.atLeast0() * 2, right, bottom)
    }

    /**
     * Clamps negative inner radii to 0 so a corner rect never gets a negative size.
     */
    private fun Float.atLeast0(): Float {
        return if (this < 0f) 0f else this
    }
}
