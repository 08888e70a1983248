package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.parsers.JGOExpressionContext
import com.calreren.sdk.util.DEFAULT_COLOR

/**
 * Falls back to the default color when the style has none.
 */
object ShadowBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        val styles = linkedBox.styleAttributes
        // The shadow takes the background color, evaluated with an empty context, or DEFAULT_COLOR
        // when null.
        val color = styles.backgroundColor(JGOExpressionContext.EMPTY) ?: DEFAULT_COLOR
        view.setShadow(color)
    }
}
