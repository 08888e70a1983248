/*
 * Connects a pager box to a pager view. The current page index, the transition and the box's loop
 * flag each have a separate binding.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOPagerBox
import com.calreren.sdk.box.params.JGONodeAttributeKey

val PagerBindingBlock: JGOViewBindings.AttributeBinder<JGOPagerBox, PagerView>.() -> Unit =
    {

        bind(JGONodeAttributeKey.PAGERBOX_CURRENT_PAGE_INDEX, binding = PagerCurrentPageBinding)

        bind(JGONodeAttributeKey.PAGERBOX_TRANSITION, binding = PagerTransitionBinding)

        bind(JGONodeAttributeKey.BOX_LOOP, binding = PagerLoopBinding)
    }
