/*
 * Moves the pager view to the box's current page index.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOPagerBox
import com.calreren.sdk.util.ValueCoercion

object PagerCurrentPageBinding :
    (PagerView, JGOPagerBox) -> Unit {

    override operator fun invoke(bind: PagerView, linkedBox: JGOPagerBox) {
        bind.setPage(
            ValueCoercion.asInteger(linkedBox.pageIndex.currentValue) ?: -1
        )
    }
}
