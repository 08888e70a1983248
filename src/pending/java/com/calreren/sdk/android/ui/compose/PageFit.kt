package com.calreren.sdk.android.ui.compose

import androidx.appcompat.widget.n_2
import androidx.compose.ui.input.key.c_2
import m0.a_2
import m0.i_2

/**
 * Calculates the required size of a page in a pager to fit it within a given bounding box.
 */
enum class PageFit(val size: (a_2, Int, Int) -> i_2) {

    /**
     * Fill the entire width of the bounding box, preserving the aspect ratio of the page.
     */
    FILL_HORIZONTAL({ bounds, width, height ->
        val w = bounds.h();
        // Example: w = 1080 and a 400×300 page give 1080 / 400 * 300 = 810 before c_2.e is
        // applied.
        i_2(n_2.r(
            w,
            c_2.e(w.toFloat() / width * height
            )))
    }),

    /**
     * Fill the entire height of the bounding box, preserving the aspect ratio of the page.
     */
    FILL_VERTICAL({ bounds, width, height ->
        val h = bounds.g();
        i_2(n_2.r(
            c_2.e(h.toFloat() / height * width),
            h
        ))
    }),

    /**
     * Uses [FILL_VERTICAL] when the page is relatively wider than the bounding box,
     * otherwise [FILL_HORIZONTAL], preserving the aspect ratio of the page.
     */
    CONTAIN({ bounds, width, height ->

        val currentScaleW = width.toFloat() / bounds.h()
        // A zero bound makes a ratio Infinity or NaN; NaN compares false, so FILL_HORIZONTAL is
        // chosen.
        val currentScaleH = height.toFloat() / bounds.g()

        // Example: a 400×300 page with h() = g() = 1000 gives 0.4 > 0.3, so FILL_VERTICAL is used.
        i_2(when {
            currentScaleW > currentScaleH -> FILL_VERTICAL.size(a_2(bounds.a), width, height).a
            else -> FILL_HORIZONTAL.size(a_2(bounds.a), width, height).a
        })
    });
}
