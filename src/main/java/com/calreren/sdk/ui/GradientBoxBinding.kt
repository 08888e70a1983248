/*
 * Builds GradientParameters from the current state of a gradient box and passes them to the view
 * through setOnClick.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOGradientBox

object GradientBoxBinding : (ClickableView, JGOGradientBox) -> Unit {
    override fun invoke(bind: ClickableView, linkedBox: JGOGradientBox) {
        bind.setOnClick(GradientParameters(linkedBox))
    }
}
