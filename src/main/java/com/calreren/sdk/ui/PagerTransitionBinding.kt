/*
 * Passes the pager box's current transition value to the view unchanged.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOPagerBox

object PagerTransitionBinding :
    (PagerView, JGOPagerBox) -> Unit {

    override operator fun invoke(bind: PagerView, linkedBox: JGOPagerBox) {
        bind.setTransition(linkedBox.transition.currentValue)
    }
}
