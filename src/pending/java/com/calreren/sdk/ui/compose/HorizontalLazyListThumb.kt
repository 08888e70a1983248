package com.calreren.sdk.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

/**
 * Measures the thumb along the draw width and never returns null, so ScrollBarDrawer draws
 * whenever visible.
 */
internal class HorizontalLazyListThumb(
    private val state: LazyListState
) : (ContentDrawScope) -> Pair<Float, Float> {

    override fun invoke(drawScrollBar: ContentDrawScope): Pair<Float, Float> =
        computeLazyListPosition(
            state = state,
            size = drawScrollBar.size.width
        )
}
