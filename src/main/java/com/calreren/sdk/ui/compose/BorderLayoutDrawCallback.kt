package com.calreren.sdk.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import com.calreren.sdk.ui.LayoutParams

/**
 * Draws the content, then tints only the padding strip with a translucent colour.
 */
class BorderLayoutDrawCallback(private val layout: LayoutParams) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope): Unit = with(drawScope) {
        drawScope.drawContent()

        val bounds = drawScope.size

        val left = layout.padding.left.dp.toPx()
        val rightX = drawScope.size.width - layout.padding.right.dp.toPx()
        val topY = layout.padding.top.dp.toPx()
        val bottomY = drawScope.size.height - layout.padding.bottom.dp.toPx()

        // Tint the padding area by filling everything outside the padded content rect
        val oldSize = drawScope.drawContext.size

        // save() must pair with restore() below, or the Difference clip would stay on the canvas
        // for later drawing.
        drawScope.drawContext.canvas.save()

        // Clip out the area inside the padding with `Difference`
        drawScope.drawContext.transform.clipRect(
            left = left,
            top = topY,
            right = rightX,
            bottom = bottomY,
            clipOp = ClipOp.Difference
        )
        // The fill covers the full bounds, but the Difference clip leaves only the padding strip
        // painted.
        drawScope.drawRect(Color(255, 255, 153, 50), Offset.Zero, bounds)

        // Restore the canvas and the original draw size
        drawScope.drawContext.canvas.restore()
        drawScope.drawContext.size = oldSize
    }
}
