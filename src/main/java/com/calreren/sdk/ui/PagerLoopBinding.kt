/*
 * Passes the pager box's loop flag to the view's setPagerVisible.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOPagerBox

object PagerLoopBinding :
    (PagerView, JGOPagerBox) -> Unit {

    override operator fun invoke(bind: PagerView, linkedBox: JGOPagerBox) {
        bind.setPagerVisible(linkedBox.loop.value)
    }
}
