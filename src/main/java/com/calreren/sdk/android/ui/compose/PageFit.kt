package com.calreren.sdk.android.ui.compose

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Calculates the required size of a page in a pager to fit it within a given bounding box.
 */
enum class PageFit(val size: (Constraints, Int, Int) -> IntSize) {

    /**
     * Fill the entire width of the bounding box, preserving the aspect ratio of the page.
     */
    FILL_HORIZONTAL({ bounds, width, height ->
        val w = bounds.maxWidth;
        // Example: w = 1080 and a 400×300 page give 1080 / 400 * 300 = 810 before roundToInt is
        // applied.
        IntSize(
            w,
            (w.toFloat() / width * height
            ).roundToInt())
    }),

    /**
     * Fill the entire height of the bounding box, preserving the aspect ratio of the page.
     */
    FILL_VERTICAL({ bounds, width, height ->
        val h = bounds.maxHeight;
        IntSize(
            (h.toFloat() / height * width).roundToInt(),
            h
        )
    }),

    /**
     * Uses [FILL_VERTICAL] when the page is relatively taller than the bounding box,
     * otherwise [FILL_HORIZONTAL], preserving the aspect ratio of the page.
     */
    CONTAIN({ bounds, width, height ->

        val currentScaleW = width.toFloat() / bounds.maxWidth
        // A zero bound makes a ratio Infinity or NaN; NaN compares false, so FILL_HORIZONTAL is
        // chosen.
        val currentScaleH = height.toFloat() / bounds.maxHeight

        // Example: a 400×300 page with maxWidth = maxHeight = 1000 gives 0.4 > 0.3, so FILL_HORIZONTAL is used.
        when {
            currentScaleW < currentScaleH -> FILL_VERTICAL.size(bounds, width, height)
            else -> FILL_HORIZONTAL.size(bounds, width, height)
        }
    });
}
