/*
 * Paints a scroll bar over composed content. A thumb function, such as one of the Vertical or
 * Horizontal thumb classes, reports the thumb's offset and length in pixels. The drawer turns
 * these into a rectangle of fixed thickness along one edge, faded by the alpha state.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

/** Draws the content, then a scroll bar thumb along the right or bottom edge while it is visible. */
class ScrollBarDrawer(
    private val thumbOffsetAndLength: ContentDrawScope.() -> Pair<Float, Float>?,
    private val vertical: Boolean,
    private val color: Color,
    private val alpha: State<Float>
) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScrollBar: ContentDrawScope) {
        // Content is drawn first so that the thumb is painted on top of it.
        drawScrollBar.drawContent()
        // At zero alpha the thumb function is not called at all.
        if (alpha.value > 0f) {
            // A null thumb, as from a lazy list with no visible items, ends the draw with only the
            // content painted.
            val (thumbOffset, thumbLength) = thumbOffsetAndLength(drawScrollBar) ?: return
            if (vertical) {
                // A vertical bar sits at the right edge: x is the width minus the thickness in px,
                // y is the thumb offset, and the height is the thumb length.
                drawScrollBar.drawRect(
                    color = color,
                    topLeft = Offset(
                        drawScrollBar.size.width - with(drawScrollBar) { ScrollBarThickness.dp.toPx() },
                        thumbOffset
                    ),
                    size = Size(
                        with(drawScrollBar) { ScrollBarThickness.dp.toPx() },
                        thumbLength
                    ),
                    alpha = alpha.value
                )
            } else {
                // A horizontal bar mirrors this along the bottom edge, with the thumb offset on x
                // and the thumb length as its width.
                drawScrollBar.drawRect(
                    color = color,
                    topLeft = Offset(
                        thumbOffset,
                        drawScrollBar.size.height - with(drawScrollBar) { ScrollBarThickness.dp.toPx() }
                    ),
                    size = Size(
                        thumbLength,
                        with(drawScrollBar) { ScrollBarThickness.dp.toPx() }
                    ),
                    alpha = alpha.value
                )
            }
        }
    }
}
