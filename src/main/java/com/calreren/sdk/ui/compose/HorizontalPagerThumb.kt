/*
 * Gives ScrollBarDrawer a pager thumb's offset and length measured along the draw width; the
 * result is never null, so the thumb is drawn whenever alpha is above zero.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.google.accompanist.pager.PagerState

class HorizontalPagerThumb(
    private val state: PagerState
) : (ContentDrawScope) -> Pair<Float, Float> {

    override fun invoke(drawScrollBar: ContentDrawScope): Pair<Float, Float> =
        computePagerPosition(
            state = state,
            viewport = drawScrollBar.size.width
        )
}
