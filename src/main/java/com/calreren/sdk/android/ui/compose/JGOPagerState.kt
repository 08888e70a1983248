/*
 * Bridges PagerViewModel commands into Compose state: the view model calls the PagerView setters,
 * which write observable fields that a pager composable reads. Visibility and transition live in
 * mutableStateOf, so recomposition follows their changes. Page changes are launched on the
 * supplied scope because scrollToPage suspends.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.calreren.sdk.box.JGOPagerBox
import com.calreren.sdk.ui.PagerView
import com.calreren.sdk.ui.PagerViewModel
import com.calreren.sdk.ui.compose.EdgeInsetsViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalPagerApi
class JGOPagerState(
    viewModel: PagerViewModel,
    val coroutineScope: CoroutineScope
): EdgeInsetsViewState<PagerViewModel>(viewModel), PagerView {
    val pagerState = PagerState()
    val transition = mutableStateOf(JGOPagerBox.Transition.FADE)
    /**
     * The pager starts hidden until setPagerVisible(true) is called.
     */
    val visible2 = mutableStateOf(false)

    override fun setPagerVisible(visible: Boolean) {
        visible2.value = visible
    }

    override fun setTransition(transition: JGOPagerBox.Transition) {
        this.transition.value = transition
    }

    override fun setPage(index: Int) {
        coroutineScope.launch {
            pagerState.scrollToPage(index)
        }
    }
}
