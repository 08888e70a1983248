/*
 * Gives ScrollBarDrawer the thumb offset and length for a plain ScrollState, using the draw width
 * as the viewport; the result is never null, so a thumb is drawn whenever alpha is above zero.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class HorizontalScrollStateThumb(
    private val state: ScrollState
) : (ContentDrawScope) -> Pair<Float, Float> {

    override fun invoke(drawScrollBar: ContentDrawScope): Pair<Float, Float> =
        computeScrollPosition(
            state = state,
            viewport = drawScrollBar.size.width
        )
}
