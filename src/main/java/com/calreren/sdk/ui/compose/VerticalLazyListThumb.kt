package com.calreren.sdk.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * Measures the thumb along the draw height; null while the list has no visible items, and then
 * ScrollBarDrawer draws no thumb.
 */
class VerticalLazyListThumb(
    private val state: LazyListState
) : (ContentDrawScope) -> Pair<Float, Float>? {

    override fun invoke(drawScrollBar: ContentDrawScope): Pair<Float, Float>? =
        computeLazyListPosition(
            state = state,
            viewport = drawScrollBar.size.height
        )

}
