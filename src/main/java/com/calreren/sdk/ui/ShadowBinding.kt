package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.CommonTimes

/**
 * Falls back to the default color when the style has none.
 */
object ShadowBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        val styles = linkedBox.styleAttributes
        // The shadow takes the background color, evaluated with an empty context, or transparent
        // when null.
        val color = styles.resolveBackgroundColor(JGOExpressionContext.EMPTY) ?: CommonTimes.first
        view.setShadow(color)
    }
}
