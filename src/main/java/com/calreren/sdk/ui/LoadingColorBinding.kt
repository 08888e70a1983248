/*
 * Evaluates the loading box's foreground color with an empty expression context and sets the
 * result as the divider color of the DividerView.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.LoadingBox
import com.calreren.sdk.parsers.JGOExpressionContext

object LoadingColorBinding : (DividerView, LoadingBox) -> Unit {
    override fun invoke(
        view: DividerView,
        linkedBox: LoadingBox,
    ) {
        val styleAttributes = linkedBox.styleAttributes
        view.setDividerColor(
            styleAttributes.fgColor(
                JGOExpressionContext.EMPTY,
            ),
        )
    }
}
