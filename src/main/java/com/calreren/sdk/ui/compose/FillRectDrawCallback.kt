/*
 * Draws the content first, then covers its whole area with a translucent blue tint, so the tint
 * lies on top.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

object FillRectDrawCallback : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        drawScope.drawContent()
        drawScope.drawRect(Color(0, 165, 242, 50), Offset.Zero, drawScope.size)
    }
}
