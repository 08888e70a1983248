/*
 * Makes the view clickable exactly when the box is visible under an empty expression context.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.parsers.JGOExpressionContext

object ClickableBinding : (NodeView, JGOBox) -> Unit {
    override fun invoke(view: NodeView, linkedBox: JGOBox) {
        view.setClickable(linkedBox.isVisible(JGOExpressionContext.EMPTY))
    }
}
